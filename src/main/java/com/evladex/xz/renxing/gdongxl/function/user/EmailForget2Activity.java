/*
 * Handles the second password-reset step: asks the server to email a reset code to the address
 * passed in the "phone" extra, then submits that code with a new password. onCreate reads the
 * email and calls sendCode at once. A successful send starts a one-second Timer whose task posts
 * MSG_TIMER to handler, which counts couterdown down on the main thread and re-enables the resend
 * label when it runs out. next checks the code and both password fields and sends the md5 of the
 * password. On success it stores the email and finishes with RESULT_OK, which makes the first step
 * close as well.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class EmailForget2Activity extends BaseAnnotationActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.phoneTv)
    private TextView phoneTv;
    @ViewInject(R.id.codeEt)
    private EditText codeEt;
    @ViewInject(R.id.timeTv)
    private TextView timeTv;

    @ViewInject(R.id.pass1Et)
    private EditText pass1Et;
    @ViewInject(R.id.pass2Et)
    private EditText pass2Et;

    private static final int MSG_TIMER = 301;
    /**
     * Seconds left before another code may be requested; it is set back to 60 each time the
     * countdown ends.
     */
    private int couterdown = 60;
    private String email;
    private Timer timer;
    /**
     * The Handler is created together with the activity on the main thread, so messages posted
     * from the Timer thread are handled where the views may be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    couterdown--;
                    // The first tick arrives at once, so the label shows 59 down to 0. The reset
                    // happens on the tick that makes the count -1, about 61 seconds after the
                    // start.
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

    @OnClick(R.id.back)
    public void back(View view) {
        // An explicit RESULT_CANCELED keeps EmailForget1Activity open, since it finishes only on
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget2);
        email = getIntent().getStringExtra("phone");
        initView();
        // Passing null is fine because sendCode never reads its view argument. The label stays
        // disabled with the sending text until a callback runs.
        sendCode(null);
    }

    private void initView() {
        titleTv.setText("忘记密码");
        phoneTv.setText(email);
        timeTv.setEnabled(false);
        timeTv.setText("验证码发送中");
    }

    @OnClick(R.id.codeTv)
    public void sendCode(View view) {
        // The request type "reset" is sent along with the address. Success shows the current count
        // and starts the countdown.
        ApiService.getEmailCode(context, email, "reset", new XHttpResponse(context, "获取[忘记密码]验证码") {

            @Override
            public void onServiceSuccess(String content) {
                timeTv.setEnabled(false);
                timeTv.setText(couterdown + "");
                startMSGCounterDown();
                XToast.show(context, "短信发送成功，请注意查收");
            }

            @Override
            public void onServiceFail(String msg) {
                // On failure the label is re-enabled at once, so the user can request a new code
                // without waiting.
                XToast.show(context, msg);
                timeTv.setEnabled(true);
                timeTv.setText("重新获取验证码");
            }

        });
    }

    @OnClick(2131361857)
    public void next(View view) {
        String code = codeEt.getText().toString();
        String pass1 = pass1Et.getText().toString();
        String pass2 = pass2Et.getText().toString();
        // The checks run in order and only the first failing one is reported; the code is only
        // checked for being non-empty.
        if (code.length() == 0) {
            XToast.show(context, "请输入验证码");
        } else if (!Regex.matchPassRule(pass1)) {
            XToast.show(context, "密码长度不正确，请输入6到11位的密码");
        } else if (!pass1.equals(pass2)) {
            XToast.show(context, "密码与确认密码输入不一致");
        } else {
            // Only the md5 of the password goes to the server; pass2 is used just for the equality
            // check.
            final String md5Pass = XUtils.md5(pass1);
            ApiService.resetEmailPass(context, code, email, md5Pass, new XHttpResponse(context, "重置密码") {

                @Override
                public void onServiceSuccess(String content) {
                    // 将邮箱写入本地缓存
                    SPUtils.setUserEmail(context, email);
                    setResult(RESULT_OK);
                    finish();
                    // finish only schedules the close, so this toast is still shown after it.
                    XToast.show(context, "密码修改成功，请重新登录");
                }

                @Override
                public void onServiceFail(String msg) {
                    XToast.show(context, msg);
                }
            });
        }
    }

    protected void gotoInfoSupplement() {
    }

    private void startMSGCounterDown() {
        // Cancelling any running timer first keeps a single task ticking, so repeated sends do not
        // speed up the countdown; couterdown keeps its current value.
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer thread does not keep the process alive.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_TIMER;
                handler.sendMessage(message);
            }
        };

        timer.schedule(task, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed, so this screen closes through the back view, which
        // sets RESULT_CANCELED, or through a successful reset.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };

}
