/*
 * Collects the email address for a password reset and hands it to the second reset screen, while
 * making sure an access token is stored. onCreate fills the title and hint, then checkToken either
 * keeps the saved token or calls getToken, which parses the response and stores the token through
 * SPUtils. The next button checks the email and starts EmailForget2Activity with request 1022.
 * When that screen returns RESULT_OK, onActivityResult passes RESULT_OK up and closes this screen
 * too, so the whole reset flow unwinds to its caller.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.entry.result.TokenResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.Date;

public class EmailForget1Activity extends BaseAnnotationActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.phoneEt)
    private EditText phoneEt;

    /**
     * Finishing without setResult leaves the Android default RESULT_CANCELED for the caller.
     */
    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget1);
        initView();
        checkToken();
    }

    private void initView() {
        titleTv.setText("忘记密码");
        this.phoneEt.setHint("请输入您的邮箱账号");
    }

    @OnClick(R.id.nextButton)
    public void next(View view) {
        String email = phoneEt.getText().toString();
        // An invalid address only shows a toast and keeps the user on this screen; nothing is
        // sent.
        if (!Regex.isEmail(email)) {
            XToast.show(this, "请填入正确的邮箱");
            return;
        }
        gotoNext(email);
    }

    private void gotoNext(String email) {
        Intent intent = new Intent(context, EmailForget2Activity.class);
        // The extra key is "phone" even though it carries an email, because EmailForget2Activity
        // reads the value back under the same key.
        intent.putExtra("phone", email);
        startActivityForResult(intent, 1022);
    }

    /** 获取token 如果已经有token，判断是否失效 */
    private void checkToken() {
        // validTime is compared with the current time in whole seconds, so a saved token is kept
        // only while now is strictly before it: validTime 1000 with curSecond 999 keeps it, and
        // curSecond 1000 fetches a new one. A missing token also triggers getToken.
        if (SPUtils.getToken(EmailForget1Activity.this) != null) {
            // 如果token已经获取,判断本地时间和转换时间
            Token token = SPUtils.getToken(EmailForget1Activity.this);
            long validTime = token.getValidTime();
            long curSecond = new Date().getTime() / 1000;
            XLog.d("validTime=" + validTime);
            XLog.d("curSecond=" + curSecond);
            XLog.d("expireIn=" + token.getExpires_in());
            XLog.d("*****************************");
            XLog.d("start:" + token.getStartTime());
            XLog.d("stop:" + token.getStopTime());
            XLog.d("now:" + DateUtils.getDateWholeString(new Date()));
            if (curSecond < validTime) {
                XLog.d("当前token有效");
            } else {
                getToken();
            }
        } else {
            getToken();
        }
    }

    private void getToken() {
        XLog.i("newToken()");
        // The request is asynchronous, so checkToken returns before any token is saved. On failure
        // only a toast is shown, and the old or missing token is left as it was.
        ApiService.getToken(new XHttpResponse(this, "getToken") {
            @Override
            public void onServiceSuccess(String content) {
                TokenResult result = GsonUtils.fromJson(content, TokenResult.class);
                Token token = result.getData();
                SPUtils.saveToken(token, EmailForget1Activity.this.context);
                XLog.d("getToken");
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(EmailForget1Activity.this.context, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1022 from gotoNext with RESULT_OK closes this screen. A cancelled reset
        // comes back here, so the user can edit the email.
        if (requestCode == 1022 && resultCode == RESULT_OK) {
            // finish current activity
            setResult(RESULT_OK);
            finish();
        }
    }

}
