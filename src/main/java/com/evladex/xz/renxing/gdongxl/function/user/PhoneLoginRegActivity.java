/*
 * Runs a phone-number login and registration screen in which both modes share one phone field, one
 * password field and one submit button. The mode field, set by loginPageClick or regPageClick,
 * decides whether the button calls userLogin or userReg. An access token is fetched at start and
 * stored locally, and the analytics sign-in after login reads it back. Registration takes two
 * steps. First, sendCode validates the phone and password, saves the phone and the hashed password
 * into shared fields, and requests an SMS code, and a timer drives a 60-second countdown through
 * the handler. Then userReg sends those saved values together with the entered code. A successful
 * login stores the credentials and opens MainTabActivity, while a successful registration switches
 * the screen back to login mode.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.RegistUser;
import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.entry.result.TokenResult;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.Forget1Activity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginRegActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.loginTv)
    private TextView loginTv;

    @ViewInject(R.id.loginTagView)
    private View loginTagView;

    @ViewInject(R.id.regTv)
    private TextView regTv;

    @ViewInject(R.id.regTagView)
    private View regTagView;

    @ViewInject(R.id.phoneEt)
    private EditText phoneEt;

    @ViewInject(R.id.passEt)
    private EditText passEt;

    @ViewInject(R.id.codeEt)
    private EditText codeEt;

    @ViewInject(R.id.loginForgetLayout)
    private View loginForgetLayout;

    @ViewInject(R.id.loginBtn)
    private TextView loginRegBtn;

    @ViewInject(R.id.regCodeLayout)
    private View regCodeLayout;

    /**
     * These are the text colours for the selected tab and the unselected tab.
     */
    private int selectColor = Color.parseColor("#FFCC3F");
    private int normalColor = Color.parseColor("#333333");

    /**
     * The mode is 0 until initView calls loginPageClick, and loginRegClick does nothing unless the
     * mode is mode_login or mode_reg.
     */
    private int mode;
    private static final int mode_login = 1;
    private static final int mode_reg = 2;

    /**
     * phone and md5Pass are filled by userLogin or sendCode and read later by the API callbacks.
     * regApi sends whatever sendCode last stored here, not the current contents of the fields.
     */
    private String phone;
    private String md5Pass;
    private String code;

    @ViewInject(R.id.codeTv)
    private TextView timeTv;
    private final static int MSG_TIMER = 0x12d;
    private Timer timer;
    /**
     * This counts the seconds left before a new code may be requested; it goes back to 60 when the
     * countdown ends.
     */
    private int couterdown = 60;
    /**
     * The handler is created on the main thread, so ticks posted from the timer thread run where
     * timeTv may be updated. Each tick decrements before it checks. Starting from 60, the first
     * tick shows 59 and the 60th shows 0. The 61st tick drives the count to -1, which cancels the
     * timer, resets the count to 60 and re-enables the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    couterdown--;
                    if (couterdown < 0) {
                        if(timer != null){
                            timer.cancel();
                        }
                        couterdown = 60;
                        timeTv.setEnabled(true);
                        timeTv.setText("重新获取验证码");
                    } else {
                        timeTv.setText("" + couterdown);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_phoneloginreg);
        resizeWindow();
        initView();
        initData();
    }

    private void initData() {
        getToken();
    }

    private void initView() {
        // The screen opens in login mode, which also sets the mode and pre-fills the saved phone
        // number.
        loginPageClick(null);
    }

    /**
     * 设置窗口高度
     */
    private void resizeWindow() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window height comes from the y1080 dimension resource and is applied by writing the
        // attributes back to the window.
        p.height = (int) getResources().getDimension(R.dimen.y1080);
        getWindow().setAttributes(p);
    }


    @OnClick(R.id.loginTv)
    public void loginPageClick(View v) {
        loginTv.setTextColor(selectColor);
        regTv.setTextColor(normalColor);
        loginTagView.setVisibility(View.VISIBLE);
        regTagView.setVisibility(View.INVISIBLE);
        regCodeLayout.setVisibility(View.INVISIBLE);
        loginForgetLayout.setVisibility(View.VISIBLE);

        loginRegBtn.setText(getResources().getString(R.string.login));
        // The phone number is pre-filled with the last one stored by a successful login, a
        // successful registration or a return from the forgot-password flow.
        phoneEt.setText(SPUtils.getUserPhone(context));
        passEt.setText("");
        codeEt.setText("");
        phoneEt.requestFocus();
        mode = mode_login;
    }

    @OnClick(R.id.regTv)
    public void regPageClick(View v) {
        regTv.setTextColor(selectColor);
        loginTv.setTextColor(normalColor);
        regTagView.setVisibility(View.VISIBLE);
        loginTagView.setVisibility(View.INVISIBLE);
        regCodeLayout.setVisibility(View.VISIBLE);
        loginForgetLayout.setVisibility(View.INVISIBLE);

        loginRegBtn.setText(getResources().getString(R.string.reg));
        // Switching to registration clears every field instead of pre-filling the phone number.
        phoneEt.setText("");
        passEt.setText("");
        codeEt.setText("");
        phoneEt.requestFocus();
        mode = mode_reg;
    }

    @OnClick(R.id.cancleIv)
    public void cancleClick(View v) {
        this.finish();
    }

    @OnClick(R.id.loginForgetLayout)
    public void loginForgetLayoutClick(View v) {
        // Request code 1021 is matched in onActivityResult so the phone field can be refilled
        // afterwards.
        startBaseActivityForResult(Forget1Activity.class,1021);
    }

    @OnClick(R.id.loginBtn)
    public void loginRegClick(View v) {
        if (mode == mode_login) {
            userLogin();
        } else if (mode == mode_reg) {
            userReg();
        }

    }

    private void userLogin() {
        phone = phoneEt.getText().toString();
        // The phone number is checked before the password, and the first check that fails shows
        // its toast and stops before any request is sent.
        if (!Regex.isMobileNO(phone)) {
            XToast.show(this, getString(R.string.check_phone));
            return;
        }
        String pass = passEt.getText().toString();
        if (!Regex.matchPassRule(pass)) {
            XToast.show(context, getString(R.string.check_pass));
            return;
        }
        XLog.i("账户：" + phone);
        // Only the hash is kept in md5Pass and sent to the server; the plain password is kept only
        // in a local variable.
        md5Pass = XUtils.md5(pass);
        loginApi();
    }

    private void loginApi() {
        ApiService.login(context, phone, md5Pass, new XHttpResponse(context,"用户登录") {
            @Override
            public void onServiceSuccess(String response) {
                RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
                RegistUser user = result.getData();

                // The phone, hash and user id are stored only after a successful login, so a
                // failed attempt keeps the previously stored values.
                SPUtils.setUserPhone(context, phone);
                SPUtils.setDesPass(context,md5Pass);
                SPUtils.setUserId(context,user.getUserid());
                // The sex value is stored only when the server reports that it has been set.
                if(user.isSetSex()){
                    SPUtils.setSex(context,""+user.getSex());
                }

                // 友盟统计
                MobclickAgent.onProfileSignIn(SPUtils.getToken(context).getAccess_token());
                // 跳转到主页
                gotoMain();

            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    private void getToken() {
        ApiService.getToken(new XHttpResponse(this,"getToken") {
            @Override
            public void onServiceSuccess(String response) {
                TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
                Token token = result.getData();
                // 本地存储access_token
                SPUtils.saveToken(token, context);
                XLog.d("getToken :" + token.getAccess_token());
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);

            }
        });
    }

    protected void gotoMain() {
        // closeBeforeActivity is called before MainTabActivity is started.
        closeBeforeActivity();
        startBaseActivity(MainTabActivity.class);
    }

    private void userReg() {
        code = codeEt.getText().toString();
        // Only the code is checked here. The phone and hash come from the last sendCode call, not
        // from the current fields.
        if(TextUtils.isEmpty(code)){
            XToast.show(context,getString(R.string.check_code) );
            return;
        }
        regApi();
    }

    private void regApi() {
        ApiService.register(context, phone, md5Pass,code, new XHttpResponse(context,"注册") {
            @Override
            public void onServiceSuccess(String response) {
                RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);

                XToast.show(context, "注册成功");
                SPUtils.setUserPhone(context, phone);
                // Switching to login mode pre-fills the newly stored phone number and clears the
                // password and code.
                loginPageClick(null);
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);

            }
        });
    }

    @OnClick(R.id.codeTv)
    public void sendCode(View v) {
        phone = phoneEt.getText().toString();
        // The same checks as login are applied because registration sends both the phone and the
        // hash saved here.
        if (!Regex.isMobileNO(phone)) {
            XToast.show(this, getString(R.string.check_phone));
            return;
        }
        String pass = passEt.getText().toString();
        if (!Regex.matchPassRule(pass)) {
            XToast.show(context, getString(R.string.check_pass));
            return;
        }
        XLog.i("账户：" + phone);
        md5Pass = XUtils.md5(pass);
        // 获取短信验证码
        ApiService.getPhoneCode(context, phone,"reg", new XHttpResponse(context,"获取注册验证码") {
            @Override
            public void onServiceSuccess(String response) {
                // The code button stays disabled during the countdown so no second code can be
                // requested, and it shows the starting count before the first tick.
                timeTv.setEnabled(false);
                timeTv.setText("" + couterdown);
                XToast.show(context,"验证码发送成功，请注意查收短信");
                startMSGCounterDown();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
                // On failure the button is re-enabled at once, with no countdown.
                timeTv.setEnabled(true);
                timeTv.setText("重新获取验证码");
            }
        });
    }

    private void startMSGCounterDown() {
        // Any previous timer is cancelled so two timers never decrement the same counter.
        if (timer != null) {
            timer.cancel();
        }
        // The timer runs as a daemon thread, so it does not keep the process alive.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 更新时间，1次/s
                Message message = new Message();
                message.what = MSG_TIMER;
                handler.sendMessage(message);
            }
        };
        // The first tick fires immediately, then one fires every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from Forget1Activity reloads the stored phone number into the
        // field.
        if(requestCode == 1021 && resultCode == RESULT_OK){
            phoneEt.setText(SPUtils.getUserPhone(context));
        }
    }
}
