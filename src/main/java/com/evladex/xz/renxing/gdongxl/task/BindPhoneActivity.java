/*
 * Binds a phone number and a password to the current account. A well-formed number is required
 * before an SMS code of type "bind" is requested. That request uses the same
 * `Timer`-plus-`Handler` countdown on `timeTv`. `next` checks the number, the code and the
 * password rule in that order. It then sends the MD5 of the password, and on success returns
 * `RESULT_OK` to the caller.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;
	@ViewInject(R.id.codeEt)
	private EditText codeEt;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@OnClick(R.id.backLL)
	public void back(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
	}
	
	private void initView(){
		this.titleTv.setText("绑定手机");
	}
	
	@OnClick(R.id.sendCodeLL)
	public void sendCode(View v) {
		String phone = phoneEt.getText().toString();
		// The number must pass `Regex.isMobileNO`, not just be non-empty, before any code is
		// requested.
		if(!Regex.isMobileNO(phone)){
			XToast.show(context, "请输入正确的手机号");
			return;
		}
		ApiService.getPhoneCode(context, phone, "bind", new XHttpResponse(context,"绑定手机验证码") {
			
			@Override
			public void onServiceSuccess(String response) {
				timeTv.setEnabled(false);
				timeTv.setText(couterdown + "");
				XToast.show(context, "短信验证码已发送，请注意查收");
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
	
	@OnClick(R.id.nextTv)
	public void next(View v) {
		String code = codeEt.getText().toString();
		String pass1 = pass1Et.getText().toString();
		String phone = phoneEt.getText().toString();
		
		// The checks run in a fixed order (number, code, password), so only the first failing
		// field's message is shown.
		if(!Regex.isMobileNO(phone)){
			XToast.show(context, "请输入正确的手机号");
			return;
		}
		
		if(code.length() == 0){
			XToast.show(context, "请输入验证码");
			return;
		}
		if(!Regex.matchPassRule(pass1)){
			// The exact length limits are set by `Regex.matchPassRule`; this message only
			// describes them.
			XToast.show(context, "密码长度不正确，请输入6到11位的密码");
			return;
		}
		// Only the digest from `XUtils.md5` goes to the server; the typed password is not sent.
		String md5Pass = XUtils.md5(pass1);
		ApiService.bindPhone(context, code, phone, md5Pass, new XHttpResponse(context,"绑定手机") {
			
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "绑定成功");
				// A caller that started this screen for a result can detect success. Leaving
				// through the back button gives the default result instead.
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	protected void gotoInfoSupplement() {
		
	}
	
	
	private int couterdown = 60;
	private Timer timer;
	private static final int MSG_TIMER = 0x12d;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				// Trace from 60: the 61st tick makes the count -1, which cancels the timer,
				// restores 60 and re-enables the button.
				if (couterdown < 0) {
					if (timer != null) {
						timer.cancel();
					}
					couterdown = 60;
					timeTv.setEnabled(true);
					timeTv.setText("重新获取验证码");
				} else {
					timeTv.setText(couterdown + "");
				}
				break;
			}
		};
	};

	/**
	 * 开始验证码倒数
	 */
	private void startMSGCounterDown() {
		// Cancelling the previous timer keeps the shared counter from being decremented by two
		// timers at once.
		if (timer != null) {
			timer.cancel();
		}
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
}
