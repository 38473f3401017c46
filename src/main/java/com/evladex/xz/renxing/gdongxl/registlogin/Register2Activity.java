/*
 * Second registration step. It sends an SMS code to the phone number passed in the intent and runs
 * a 60-second resend countdown. It then submits the code together with an MD5 digest of the
 * password. The countdown is a background Timer that posts a message every second to a Handler;
 * the Handler decrements couterdown on the main thread and re-enables the resend label once the
 * count drops below zero. On success the screen returns RESULT_OK. The back view returns
 * RESULT_CANCELED, and the hardware back key is consumed.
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
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class Register2Activity extends BaseAnnotationActivity {
	private static final int MSG_TIMER = 301;
	@ViewInject(R.id.phoneTv)
	private TextView phoneTv;
	@ViewInject(R.id.codeEt)
	private EditText codeEt;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;
	@ViewInject(R.id.pass2Et)
	private EditText pass2Et;
	
	private String phone;
	@OnClick(R.id.back)
	public void back(View v){
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist2);
		phone = getIntent().getStringExtra("phone");
		initView();
		// Sends the first code as soon as the screen opens; sendCode does not use its view
		// argument.
		sendCode(null);
	}
	private void initView() {
		phoneTv.setText(phone);
		titleTv.setText("注册");
		timeTv.setEnabled(false);
		timeTv.setText("验证码发送中");
	}
	
	/**
	 * Seconds left before a resend is allowed. The first tick fires at once, so the label goes
	 * from 60 to 59 immediately, reaches 0, and re-enables on the following tick when the count is
	 * reset to 60.
	 */
	private int couterdown = 60;
	private Timer timer;
	@OnClick(R.id.sendCode)
	public void sendCode(View v){
		ApiService.getPhoneCode(context, phone, "reg", new XHttpResponse(context, "获取注册验证码") {
			
			@Override
			public void onServiceSuccess(String response) {
				timeTv.setEnabled(false);
				timeTv.setText(""+couterdown);
				XToast.show(context, "验证码发送成功，请注意查收短信");
				startMSGCounterDown();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
				timeTv.setEnabled(true);
				timeTv.setText("重新获取验证码");
			}
		});
	}
	
	@OnClick(R.id.btnRegister)
	public void next(View v){
		String code = codeEt.getText().toString();
		String pass1 = pass1Et.getText().toString();
		String pass2 = pass2Et.getText().toString();
		// Checks run in order and stop at the first failure: empty code, then the password rule,
		// then a mismatch with the confirmation field.
		if (code.length() == 0 ) {
			XToast.show(context, "请输入验证码");
		} else if (  !Regex.matchPassRule(pass1)) {
			XToast.show(context, "密码长度不正确，请输入6到11位的密码");
		}else if (!pass1.equals(pass2)) {
			XToast.show(context, "密码与确认密码输入不一致");
		} else {
			// Only the MD5 digest of the password is sent to the server.
			String md5Pass = XUtils.md5(pass1);
			ApiService.register(context, phone, md5Pass, code, new XHttpResponse(context, "注册") {
				
				@Override
				public void onServiceSuccess(String response) {
					RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
					XToast.show(context, "注册成功");
					setResult(Activity.RESULT_OK);
					finish();
				}
				
				@Override
				public void onServiceFail(String error) {
					XToast.show(context, error);
				}
			});
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown --;
				if (couterdown<0) {
					if (timer != null) {//终止计时器
						timer.cancel();
					}
					couterdown = 60;
					timeTv.setEnabled(true);
					timeTv.setText("重新获取验证码");
				} else {
					timeTv.setText(""+couterdown);
				}
				break;
			default:
				break;
			}
		};
	};
	
	protected void gotoInfoSupplement() {
		Intent intent = new Intent(context, InfoSupplementActivity.class);
		startActivity(intent);
	}
	
	private void startMSGCounterDown(){
		// Cancel any earlier timer so a resend does not leave two timers posting ticks, which
		// would make the count fall twice a second.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer does not keep the process alive. Its thread only posts messages, and the
		// handler does all view updates on the main thread.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1 * 1000); // 延时0ms，循环间隔1000ms
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so leaving the screen goes through the back view, which sets
		// RESULT_CANCELED explicitly.
		if (keyCode == KeyEvent.KEYCODE_BACK ){   
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
