/*
 * Lets the user change the account's phone number in two steps: first request an SMS code, then
 * submit that code with the new number. `sendCode` asks `ApiService` for a code of type "change".
 * On success it shows 60 on `timeTv` and starts a one-second countdown. A `Timer` thread drives
 * the countdown by posting messages to `handler`, and the handler alone updates `couterdown` and
 * `timeTv`. `next` sends the code and number. On success it stores the new number, clears the
 * saved session data and opens `QuickLoginActivity` so the user logs in again.
 */
package com.evladex.xz.renxing.gdongxl.setting;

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
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePhone2Activity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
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
		setContentView(R.layout.activity_change_phone2);
		initView();
	}
	
	private void initView(){
		this.titleTv.setText("变更手机号码");
	}
	
	@OnClick(R.id.sendCodeLL)
	public void sendCode(View v) {
		String phone = phoneEt.getText().toString();
		// Only an empty field is rejected here; the number's format is not checked before the
		// request.
		if(phone.length() == 0){
			XToast.show(context, "请输入手机号");
			return;
		}
		ApiService.getPhoneCode(context, phone, "change", new XHttpResponse(context,"获取更换手机验证码") {
			
			@Override
			public void onServiceSuccess(String response) {
				// The button stays disabled while counting. The task is scheduled with zero delay,
				// so the first tick turns this 60 into 59 almost at once.
				timeTv.setEnabled(false);
				timeTv.setText(couterdown + "");
				startMSGCounterDown();
				XToast.show(context, "短信验证码已发送，注意查收");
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
		String phone = phoneEt.getText().toString();
		if(phone.length() == 0){
			XToast.show(context, "请输入手机号");
			return;
		}
		
		String code = codeEt.getText().toString();
		if(code.length() == 0){
			XToast.show(context, "请输入验证码");
			return;
		}
		
		ApiService.changePhone(context, code, phone, new XHttpResponse(context,"修改手机号") {
			
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "手机号码修改成功，请重新登录");
				// The new number is saved before the stored sex, password, token and token-valid
				// flag are reset. The login screen is opened last, so the user must sign in again
				// under the changed number.
				SPUtils.setUserPhone(context, phone);
				closeBeforeActivity();
				SPUtils.setSex(context, "0");
				SPUtils.setDesPass(context, "");
				SPUtils.saveToken(null, context);
				SPUtils.setTokenValid(context, false);
				startBaseActivity(QuickLoginActivity.class);
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	protected void gotoInfoSupplement() {
		
	}
	
	/**
	 * Seconds left before a new code may be requested. It is reset to 60 once it drops below zero.
	 */
	private int couterdown = 60;
	private Timer timer;
	private static final int MSG_TIMER = 0x12d;
	/**
	 * Created on the main thread with the activity, so messages posted from the `Timer` thread are
	 * handled where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				// Trace from 60: ticks give 59, 58 … 0, and the 61st tick gives -1. That tick
				// stops the timer, resets the count and re-enables the button, roughly 60 seconds
				// after the code was sent.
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
		// Cancelling any earlier timer keeps two timers from both decrementing `couterdown`, which
		// would make it count down twice per second.
		if (timer != null) {
			timer.cancel();
		}
		// The daemon flag lets the timer thread end without holding the process open.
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
