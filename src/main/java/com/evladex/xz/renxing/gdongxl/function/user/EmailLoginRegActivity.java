/*
 * Shows a dialog-sized screen with login and register tabs for email accounts, both sharing one
 * set of input fields and one action button. The tab handlers restyle the tabs, show or hide the
 * code and forget-password areas, and set mode, which loginRegClick reads to choose between
 * userLogin and userReg. Both paths, and the code request, first go through readEmailAndPass,
 * which fills the email and md5Pass fields that the API calls then send. onCreate also requests a
 * fresh token, whose saved access token the login success handler later reads. A successful login
 * stores the account details and opens MainTabActivity.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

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
import com.evladex.xz.renxing.gdongxl.entry.excise.SimpleBooleanResult;
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.entry.result.TokenResult;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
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

public class EmailLoginRegActivity extends BaseAnnotationActivity {
    @ViewInject(R.id.loginTv)
    private TextView loginTv;
    @ViewInject(R.id.regTv)
    private TextView regTv;
    @ViewInject(R.id.loginTagView)
    private View loginTagView;
    @ViewInject(R.id.regTagView)
    private View regTagView;
    @ViewInject(R.id.regCodeLayout)
    private View regCodeLayout;
    @ViewInject(R.id.loginForgetLayout)
    private View loginForgetLayout;
    @ViewInject(R.id.loginBtn)
    private TextView loginRegBtn;
    @ViewInject(R.id.phoneEt)
    private EditText emailEt;
    @ViewInject(R.id.passEt)
    private EditText passEt;
    @ViewInject(R.id.codeEt)
    private EditText codeEt;
    @ViewInject(R.id.codeTv)
    private TextView timeTv;

    /**
     * Highlight colour for the active tab label; normalColor is used for the inactive one.
     */
    private int selectColor = Color.parseColor("#FFCC3F");
    private int normalColor = Color.parseColor("#333333");
    /**
     * mode holds one of these two values. It starts at 0, but initView sets it to mode_login
     * during onCreate.
     */
    private static final int mode_login = 0x0001;
    private static final int mode_reg = 0x0002;
    private int mode;
    /**
     * email and md5Pass are written by readEmailAndPass and read later by the request methods and
     * their callbacks. Those requests therefore run only after a successful check.
     */
    private String md5Pass;
    private String code;

    private static final int MSG_TIMER = 301;
    /**
     * Seconds left on the resend countdown, shared between sendCode and handler.
     */
    private int couterdown = 60;
    private String email;
    private Timer timer;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    couterdown--;
                    // Reaching -1 stops the timer and restores the count to 60, so the next
                    // successful send starts again from 60.
                    if (couterdown < 0) {
                        // 停止倒计时
                        if (timer != null)
                            timer.cancel();
                        couterdown = 60;
                        timeTv.setEnabled(true);
                        timeTv.setText("重新获取验证码");
                    } else {
                        timeTv.setText(couterdown + "");
                    }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_emailloginreg);
        resizeWindow();
        initView();
        initData();
    }

    private void initData() {
        getToken();
    }

    private void initView() {
        loginPageClick(null);
    }

    private void resizeWindow() {
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // getDimension returns pixels as a float, and the cast drops any fraction. Only the height
        // is changed; the other window attributes keep their current values.
        p.height = (int) (getResources().getDimension(R.dimen.y1080));// 高度设置为y1080
        getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Both tab handlers also run from code with a null view. Each clears the password and code,
     * moves focus to the email field and sets mode last.
     */
    @OnClick(R.id.loginLayout)
    public void loginPageClick(View v) {
        loginTv.setTextColor(selectColor);
        regTv.setTextColor(normalColor);
        loginTagView.setVisibility(View.VISIBLE);
        regTagView.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the code row's space reserved in the layout, unlike GONE.
        regCodeLayout.setVisibility(View.INVISIBLE);
        loginForgetLayout.setVisibility(View.VISIBLE);
        loginRegBtn.setText(getResources().getString(R.string.login));
        // The login tab is prefilled with the last email saved through SPUtils, while the register
        // tab starts empty.
        emailEt.setText(SPUtils.getUserEmail(context));
        passEt.setText("");
        codeEt.setText("");
        emailEt.requestFocus();
        mode = mode_login;
    }

    @OnClick(R.id.regLayout)
    public void regPageClick(View v) {
        regTv.setTextColor(selectColor);
        loginTv.setTextColor(normalColor);
        regTagView.setVisibility(View.VISIBLE);
        loginTagView.setVisibility(View.INVISIBLE);
        regCodeLayout.setVisibility(View.VISIBLE);
        loginForgetLayout.setVisibility(View.INVISIBLE);
        loginRegBtn.setText(getResources().getString(R.string.reg));
        emailEt.setText("");
        passEt.setText("");
        codeEt.setText("");
        emailEt.requestFocus();
        mode = mode_reg;
    }

    @OnClick(R.id.cancelBtn)
    public void cancleClick(View v) {
        finish();
    }

    @OnClick(R.id.loginBtn)
    public void loginRegClick(View v) {
        // Any other mode value does nothing.
        if (mode == mode_login) {
            userLogin();
        } else if (mode == mode_reg) {
            userReg();
        }
    }

    @OnClick(R.id.loginForgetLayout)
    public void loginForgetLayoutClick(View v) {
        // Opens the first reset step with request code 1021.
        startBaseActivityForResult(EmailForget1Activity.class, 1021);
    }

    private void userLogin() {
        if (!readEmailAndPass()) {
            return;
        }
        XLog.i("账户：" + email);
        loginApi();
    }

    /** 读出并检查邮箱和密码，通过时记下邮箱和密码的 md5 */
    private boolean readEmailAndPass() {
        // email is overwritten even when the check fails, but md5Pass changes only after both the
        // email and the password pass.
        email = emailEt.getText().toString();
        if (!Regex.isEmail(email)) {
            XToast.show(this, getString(R.string.check_email));
            return false;
        }

        String pass = passEt.getText().toString();
        if (!Regex.matchPassRule(pass)) {
            XToast.show(context, getString(R.string.check_pass));
            return false;
        }
        // Only the hash is kept in a field; the plain password stays local to this method.
        md5Pass = XUtils.md5(pass);
        return true;
    }

    private void loginApi() {
        ApiService.loginMail(context, email, md5Pass, new XHttpResponse(context, "用户邮箱登录") {

            @Override
            public void onServiceSuccess(String content) {
                RegisterResult result = GsonUtils.fromJson(content, RegisterResult.class);
                RegistUser user = result.getData();

                // 将邮箱和密码写入本地缓存
                SPUtils.setUserEmail(context, email);
                SPUtils.setDesPass(context, md5Pass);
                SPUtils.setUserId(context, user.getUserid());
                // Sex is saved as a string, and only when the response marks it as set; otherwise
                // any earlier saved value stays.
                if (user.isSetSex())
                    SPUtils.setSex(context, user.getSex() + "");

                // Reads the access token that getToken stored, so this depends on the token
                // request from onCreate having saved one.
                MobclickAgent.onProfileSignIn(SPUtils.getToken(context).getAccess_token());
                gotoMain();
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(context, msg);
            }
        });
    }

    private void getToken() {
        // Called once from onCreate. Success replaces the saved token, and failure only shows a
        // toast.
        ApiService.getToken(new XHttpResponse(this, "getToken") {
            @Override
            public void onServiceSuccess(String content) {
                TokenResult result = GsonUtils.fromJson(content, TokenResult.class);
                Token token = result.getData();
                SPUtils.saveToken(token, EmailLoginRegActivity.this.context);
                XLog.d("getToken");
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(EmailLoginRegActivity.this.context, msg);
            }
        });
    }

    protected void gotoMain() {
        closeBeforeActivity();
        startBaseActivity(MainTabActivity.class);
    }

    private void userReg() {
        if (!readEmailAndPass()) {
            return;
        }
        // The code is read only after the email and password pass; an empty code stops
        // registration with a toast.
        code = codeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            XToast.show(context, getString(R.string.check_code));
            return;
        }
        regApi();
    }

    private void regApi() {
        ApiService.registerEmail(context, email, md5Pass, code, new XHttpResponse(context, "注册") {

            @Override
            public void onServiceSuccess(String content) {
                RegisterResult result = GsonUtils.fromJson(content, RegisterResult.class);
                XToast.show(context, "注册成功");
                // Switching to the login tab clears the password and code and refills the email
                // from SPUtils, so the user logs in next.
                loginPageClick(null);
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(context, msg);
            }
        });
    }

    @OnClick(R.id.nextButton)
    public void sendCode(View v) {
        // Requesting a code also needs a valid password, because it reuses readEmailAndPass rather
        // than checking only the email.
        if (!readEmailAndPass()) {
            return;
        }
        XLog.i("账户：" + email);

        ApiService.getEmailCode(context, email, "reg", new XHttpResponse(context, "获取注册验证码") {
            @Override
            public void onServiceSuccess(String content) {
                SimpleBooleanResult result = GsonUtils.fromJson(content, SimpleBooleanResult.class);
                // A success response whose data is false leaves the label and timer unchanged and
                // shows no message.
                if (result.isData()) {
                    timeTv.setEnabled(false);
                    timeTv.setText(couterdown + "");
                    XToast.show(EmailLoginRegActivity.this.context, "验证码发送成功，请到邮箱查看");
                    startMSGCounterDown();
                }
            }

            @Override
            public void onServiceFail(String msg) {
                XToast.show(EmailLoginRegActivity.this.context, msg);
                timeTv.setEnabled(true);
                timeTv.setText("重新获取验证码");
            }
        });
    }

    private void startMSGCounterDown() {
        // Cancelling the old timer keeps one tick source; couterdown keeps its current value.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_TIMER;
                handler.sendMessage(message);
            }
        };

        // With delay 0 and period 1000 ms, one MSG_TIMER is sent at once and then one per second
        // until the handler cancels the timer.
        timer.schedule(task, 0, 1000);
    }
}
