/*
 * First step of changing the phone number: requests an SMS code for the entered number with the
 * "change" type, then counts down on timeTv. A non-empty code moves the user on to
 * ChangePhone2Activity. A daemon Timer posts MSG_TIMER every second, and the Handler decrements
 * the shared counter on the main thread and updates the text. When the counter drops below zero,
 * the timer is cancelled and the button is re-enabled. next only checks that the code is non-empty
 * and puts nothing in the intent.
 */
package com.evladex.xz.renxing.gdongxl.setting;

import android.content.Intent;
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
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 变更手机号界面1
 * 
 * @ClassName ChangePhone1Activity
 */
public class ChangePhone1Activity extends BaseAnnotationActivity {

	private static final int MSG_TIMER = 0x12d;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.codeEt)
	private EditText codeEt;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	private Timer timer;
	/**
	 * Shared by the handler and sendCode's success callback; reset to 60 when a countdown ends.
	 */
	private int couterdown = 60;
	/**
	 * The timer thread cannot touch views, so it only sends messages here for the UI thread to
	 * handle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				// The first tick comes at delay 0, so the display goes from 60 to 59 at once. The
				// tick that shows "0" is followed one second later by -1, which stops the timer,
				// resets the counter to 60 and re-enables the button.
				couterdown--;
				if (couterdown < 0) {
					if (timer != null) {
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
		};
	};

	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone1);
		initView();
	}

	private void initView() {
		titleTv.setText("变更手机号码");
	}
	/**
	 * 获取验证码
	 * @Title:sendCode
	 * @param v
	 */
	@OnClick(R.id.timeTv)
	public void sendCode(View v) {
		String phone = phoneEt.getText().toString();
		if (phone.length() == 0) {
			XToast.show(context, "请输入手机号");
		} else {
			ApiService.getPhoneCode(context, phone, "change", new XHttpResponse(context,"获取更换手机验证码") {

				@Override
				public void onServiceSuccess(String response) {
					// Disabled only after the server accepts the request, so no new code can be
					// requested during the countdown.
					timeTv.setEnabled(false);
					timeTv.setText("" + couterdown);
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
	}

	@OnClick(R.id.nextBtn)
	public void next(View v) {
		// Only the code field is checked here; the phone number is not validated again.
		String code = codeEt.getText().toString();
		if (code.length() == 0) {
			XToast.show(context, "请输入验证码");
		} else {
			gotoNext();
		}
	}

	protected void gotoNext() {
		Intent intent = new Intent(context, ChangePhone2Activity.class);
		startActivity(intent);
	}

	/**
	 * 开启倒计时
	 * @Title:startMSGCounterDown
	 */
	private void startMSGCounterDown() {
		// Cancelling the previous timer keeps two tasks from decrementing the shared counter at
		// double speed.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer thread does not keep the process alive.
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
