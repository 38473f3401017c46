/*
 * Shows the signed-in user's account settings. On creation it fetches the user profile from the
 * server and fills in the UID, nickname and phone rows, then shows or hides the password row
 * according to the profile. The loaded profile is kept in a field so the phone row can choose
 * between binding a number and changing it. Binding is started for a result with request code
 * 1018, and a successful return reloads the profile. Sign-out asks for confirmation, calls the
 * server, and on success clears the stored session values before opening the quick login screen.
 */
package com.evladex.xz.renxing.gdongxl.function.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.UserInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.UserInfoResult;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.setting.ChangePassActivity;
import com.evladex.xz.renxing.gdongxl.setting.ChangePhone1Activity;
import com.evladex.xz.renxing.gdongxl.task.BindPhoneActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.uidTv)
    private TextView uidTv;
    @ViewInject(R.id.nickTv)
    private TextView nickTv;
    @ViewInject(R.id.phoneTv1)
    private TextView phoneTv1;
    @ViewInject(R.id.phoneStateTv)
    private TextView phoneStateTv;
    @ViewInject(R.id.secretLayout)
    private View secretLayout;
    @ViewInject(R.id.stagView)
    private View stagView;

    /**
     * Profile from the last successful load. It stays null until the first response arrives, and
     * phoneState ignores taps until then.
     */
    private UserInfo data;

    @OnClick(R.id.backImgBtn)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_setting);
        // initView runs first so the title is set while the profile request is still pending; the
        // response fills in the rest later.
        initView();
        initData();
    }

    private void initData() {
        ApiService.getUserInfo(context, new XHttpResponse(this, "获取用户信息") {
            @Override
            public void onServiceSuccess(String result) {
                UserInfoResult data = GsonUtils.fromJson(result, UserInfoResult.class);
                UserInfo info = data.getData();
                // resetView ignores a null profile, so the views keep their earlier text.
                resetView(info);
            }

            // A failed load leaves the screen and the cached profile as they were.
            @Override
            public void onServiceFail(String message) {

            }
        });
    }

    protected void resetView(UserInfo data) {
        if(data!=null){
            this.data = data;
            uidTv.setText("UID:"+data.getUid());
            nickTv.setText(data.getNickname());
            // A null or empty phone counts as unbound: the state row offers binding and the number
            // row is blanked. Otherwise the state row offers changing and the number is shown.
            if(data.getPhone()==null||data.getPhone().length()==0){
                phoneStateTv.setText("绑定手机");
                phoneTv1.setText("");
            } else {
                phoneStateTv.setText("更换手机");
                phoneTv1.setText(data.getPhone());
            }

            // The password row and stagView are shown or hidden together, following
            // enableChangePass.
            if(data.enableChangePass()){
                secretLayout.setVisibility(View.VISIBLE);
                stagView.setVisibility(View.VISIBLE);
            } else {
                secretLayout.setVisibility(View.GONE);
                stagView.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_setting));
    }

    /**
     * 密码修改界面
     */
    @OnClick(R.id.changePassLayout)
    public void changePass(View view) {
        startBaseActivity(ChangePassActivity.class);
    }

    @OnClick(R.id.changePhoneLayout)
    public void changePhone(View view) {
        startBaseActivity(ChangePhone1Activity.class);
    }
    @OnClick(R.id.unbindLayout)
    public void bindPhone(View view) {
        // Request code 1018 is the one onActivityResult checks before reloading the profile after
        // binding; phoneState uses the same code.
        startBaseActivityForResult(BindPhoneActivity.class, 1018);
    }
    @OnClick(R.id.PhoneStateLayout)
    public void phoneState(View view){
        if(data!=null){
            // This is the same null-or-empty test as resetView, so the action matches the label
            // shown. An unbound phone opens binding for a result, and a bound one opens the change
            // screen without a result.
            if(data.getPhone()==null||data.getPhone().length()==0){
                startBaseActivityForResult(BindPhoneActivity.class, 1018);
            } else {
                startBaseActivity(ChangePhone1Activity.class);
            }
        }
    }

    /**
     * 运动提醒界面
     */
    @OnClick(R.id.activityInfo)
    public void alarm(View view) {
        startBaseActivity(ExciseAlertActivity.class);
    }

    /**
     * 密码修改
     */
    @OnClick(R.id.secretLayout)
    public void secret(View view) {
        startBaseActivity(ChangePassActivity.class);
    }

    /**
     * 关于
     */
    @OnClick(R.id.aboutLayout)
    public void about(View view) {
        startBaseActivity(AboutActivity.class);
    }

    /**
     * 退出
     */
    @OnClick(R.id.exitLayout)
    public void exit(View view) {
            // Both buttons find their dialog through the clicked view's tag. The first button only
            // dismisses it; the second dismisses it and then signs out.
            XToast.showV3Dialog(context, "提示", "您确定要退出G动吗?",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog mDialog = (Dialog) view.getTag();
                            mDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog mDialog = (Dialog) view.getTag();
                            mDialog.dismiss();

                            // The stored session is cleared only after the server confirms
                            // sign-out. On failure nothing is cleared and the user stays on this
                            // screen.
                            ApiService.exit(SettingActivity.this.context, new XHttpResponse(SettingActivity.this.context,"退出") {
                                @Override
                                public void onServiceSuccess(String result) {
                                    MobclickAgent.onProfileSignOff();
                                    // Sets the stored sex to "0", the stored password to empty and
                                    // the token to null, and marks the token invalid, so the
                                    // stored values no longer describe a signed-in user.
                                    SPUtils.setSex(SettingActivity.this.context, "0");
                                    SPUtils.setDesPass(SettingActivity.this.context, "");
                                    SPUtils.saveToken(null, SettingActivity.this.context);
                                    SPUtils.setTokenValid(SettingActivity.this.context, false);
                                    // Earlier activities are closed before the login screen
                                    // starts.
                                    closeBeforeActivity();
                                    startBaseActivity(QuickLoginActivity.class);
                                }

                                @Override
                                public void onServiceFail(String message) {

                                }
                            });


                        }
                    });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from binding reloads the profile; a cancelled bind leaves the
        // old phone state on screen.
        if(requestCode == 1018 && resultCode == RESULT_OK){
            initData();
        }
    }
}
