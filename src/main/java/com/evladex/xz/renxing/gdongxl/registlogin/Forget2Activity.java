/*
 * Second step of password recovery: sends a reset verification code to the phone passed in the
 * "phone" extra, then checks the code and new password and submits the reset. A code is requested
 * once in onCreate and again from sendBut. After a successful request, a one-second Timer drives a
 * countdown on timeTv through a Handler, and timeTv is re-enabled when the countdown ends or the
 * request fails. A successful reset stores the phone, returns RESULT_OK and finishes; the back
 * button returns RESULT_CANCELED, and the hardware back key is swallowed.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.app.Activity;
import android.content.Intent;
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

public class Forget2Activity extends BaseAnnotationActivity {
	private static final int MSG_TIMER = 301;

	@ViewInject(R.id.phoneTv)
	private TextView phoneTv;

	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	@ViewInject(R.id.codeEt)
	private EditText codeEt;

	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;

	@ViewInject(R.id.pass2Et)
	private EditText pass2Et;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	private String phone;

	@OnClick(R.id.backBut)
	public void back(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget2);

		phone = getIntent().getStringExtra("phone");
		initView();

		// Called with a null view so the first code is requested as soon as the screen opens; the
		// view argument is not used.
		sendCode(null);
	}

	private void initView() {
		titleTv.setText("忘记密码");
		phoneTv.setText(phone);

		timeTv.setEnabled(false);
		timeTv.setText("验证码发送中");
	}

	@OnClick(R.id.sendBut)
	public void sendCode(View v) {
		ApiService.getPhoneCode(context, phone, "reset", new XHttpResponse(context, "获取[忘记密码]验证码") {

			@Override
			public void onServiceSuccess(String response) {
				timeTv.setEnabled(false);
				// Shows the starting value of 60 before the first tick arrives.
				timeTv.setText("" + couterdown);
				startMSGCounterDown();
				XToast.show(context, "短信发送成功，请注意查收");
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);

				timeTv.setEnabled(true);
				timeTv.setText("重新获取验证码");
			}
		});
	}

	@OnClick(R.id.nextBut)
	public void next(View v) {
		String code = codeEt.getText().toString();
		String pass1 = pass1Et.getText().toString();
		String pass2 = pass2Et.getText().toString();

		// Checks run in order and stop at the first failure: empty code, then the password rule
		// from Regex.matchPassRule, then equality with the confirmation field.
		if (code.length() == 0) {
			XToast.show(context, "请输入验证码");
		} else if (!Regex.matchPassRule(pass1)) {
			XToast.show(context, "密码长度不正确，请输入6到11位的密码");
		} else if (!pass1.equals(pass2)) {
			XToast.show(context, "密码与确认密码输入不一致");
		} else {
			// Only the MD5 digest of the new password is sent to resetPass.
			String md5Pass = XUtils.md5(pass1);
			ApiService.resetPass(context, code, phone, md5Pass, new XHttpResponse(context, "重置密码") {

				@Override
				public void onServiceSuccess(String response) {
					SPUtils.setUserPhone(context, phone);

					// RESULT_OK makes Forget1Activity finish as well, closing both steps.
					setResult(Activity.RESULT_OK);
					finish();
					XToast.show(context, "密码修改成功，请重新登录");
				}

				@Override
				public void onServiceFail(String error) {
					XToast.show(context, error);
				}
			});
		}
	}

	protected void gotoInfoSupplement() {
		Intent intent = new Intent(context, InfoSupplementActivity.class);
		startActivity(intent);
	}

	private int couterdown = 60; // 重新获取验证码的倒计时秒数

	private Timer timer; // 计时器

	/**
	 * Runs on the thread that created the activity, so the timer thread never touches timeTv
	 * directly; it only posts MSG_TIMER here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				// Starting from 60, the first tick shows 59 and the sixtieth shows 0; the
				// sixty-first drops the value to -1, which stops the timer, resets it to 60 and
				// re-enables timeTv for another request.
				if (couterdown < 0) {// 倒计时结束
					if (timer != null) {
						timer.cancel();
					}
					couterdown = 60;

					timeTv.setEnabled(true);
					timeTv.setText("重新获取验证码");
				} else {// 验证码倒计时更新
					timeTv.setText("" + couterdown);
				}
				break;
			}
		}
	};

	// 开启倒计时
	private void startMSGCounterDown() {
		// Cancelling the previous timer keeps two timers from decrementing the shared couterdown
		// together, which would make it count down twice as fast.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer with no initial delay and a 1000 ms period, so the first tick comes at
		// once.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	// Activity的生命周期

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key leaves backBut as the way out, and backBut sets RESULT_CANCELED
		// explicitly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
