/*
 * Asks the user to pick a sex once. Each choice opens a confirm dialog; confirming stores "2" for
 * the girl option or "1" for the boy option in sex and sends it with setUserSex. When the server
 * returns 0, the screen sets RESULT_OK, finishes and caches the value. Because the back key is
 * ignored, this screen cannot be left with the back key until a submission succeeds.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.result.SimpleIntegerResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

//选择性别的activity，完成请求后会finish自己
public class SexActivity extends BaseAnnotationActivity {

    /**
     * Set just before the request and read again in its success callback to cache the chosen
     * value.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_sex);
    }

    @OnClick(R.id.girlLayout)
    public void girlLayoutClick(View view) {
        XLog.d("girlLayoutClick");
        XToast.showV3Dialog(this, "提醒", "您选择了女性，性别提交后将不能更改，请谨慎选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is taken from the clicked view's tag, so showV3Dialog must store it
                // there; this listener only closes it.
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "2";
                setUserSex();
            }
        });
    }

    @OnClick(R.id.boyLayout)
    public void boyLayoutClick(View view) {
        XLog.d("boyLayoutClick");
        XToast.showV3Dialog(this, "提醒", "您选择了男性，性别提交后将不能更改，请谨慎选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "1";
                setUserSex();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    private void setUserSex() {
        ApiService.setUserSex(context, sex, new XHttpResponse(this, "设置用户性别") {
            @Override
            public void onServiceSuccess(String response) {
                SimpleIntegerResult result = GsonUtils.fromJson(response,SimpleIntegerResult.class);
                // Only 0 counts as success; any other value shows a generic error and leaves the
                // screen open, so the user can choose again.
                if(result.getData() == 0){
                    // The result is set before finish so the calling activity gets RESULT_OK. The
                    // local cache and the toast still run after finish is called.
                    setResult(Activity.RESULT_OK);
                    finish();
                    SPUtils.setSex(context, sex);
                    XToast.show(context, getString(R.string.sex_success_hint));
                }else{
                    XToast.show(context, getString(R.string.unknow_error));
                }
            }

            @Override
            public void onServiceFail(String error) {
                // On failure only the error is shown; sex keeps the last choice and the screen
                // stays open.
                XToast.show(context,error);
            }
        });
    }
}
