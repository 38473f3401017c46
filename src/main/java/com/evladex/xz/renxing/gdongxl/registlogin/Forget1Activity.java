/*
 * Collects a phone number for password recovery and passes it to Forget2Activity, while making
 * sure a stored access token is present and unexpired. onCreate sets the title, then checks the
 * token saved through SPUtils. It fetches and saves a new token when the stored one is missing or
 * past its valid time. A valid number starts the next step with request code 1022, and when that
 * step returns RESULT_OK this activity also finishes with RESULT_OK, passing success back to
 * whoever opened it.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.app.Activity;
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

public class Forget1Activity extends BaseAnnotationActivity {

	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.backBut)
	public void back(View v) {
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
	}

	@OnClick(R.id.nextBut)
	public void next(View v) {
		String phone = phoneEt.getText().toString();
		// Only numbers accepted by Regex.isMobileNO move on; anything else, including an empty
		// field, shows a toast and stays on this screen.
		if (Regex.isMobileNO(phone)) {
			gotoNext(phone);
		} else {
			XToast.show(this, "请填入正确的手机号");
		}
	}

	private void gotoNext(String phone) {
		Intent intent = new Intent(context, Forget2Activity.class);
		intent.putExtra("phone", phone);
		// 1022 must match the check in onActivityResult, or a successful reset would leave this
		// screen open.
		startActivityForResult(intent, 1022);
	}

	private void checkToken() {
		if (null != SPUtils.getToken(this)) {
			Token token = SPUtils.getToken(this);

			long validTime = token.getValidTime();
			// validTime is compared in whole seconds since the epoch, so milliseconds are divided
			// by 1000; with validTime 1000, a current second of 999 keeps the token and 1000
			// triggers a refresh.
			long curSecond = new Date().getTime() / 1000;
			XLog.d("validTime=" + validTime);
			XLog.d("curSecond=" + curSecond);
			XLog.d("expireIn=" + token.getExpires_in());
			XLog.d("*****************************");
			XLog.d("start:" + token.getStartTime());
			XLog.d("stop:" + token.getStopTime());
			XLog.d("now:" + DateUtils.getDateWholeString(new Date()));
			if (curSecond < validTime) {
				// token未过期
				XLog.d("当前token有效");
			} else {
				// token已过期
				getToken();
			}
		} else {
			// A missing token is fetched the same way as an expired one.
			getToken();
		}
	}

	/**
	 * token过期，重新获取token
	 */
	private void getToken() {
		XLog.i("newToken()");
		ApiService.getToken(new XHttpResponse(this, "getToken") {

			@Override
			public void onServiceSuccess(String response) {
				// The new token comes from the data field of the parsed result and is persisted,
				// so the next checkToken reads it back through SPUtils.getToken.
				TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
				Token token = result.getData();

				SPUtils.saveToken(token, context);
				XLog.d("getToken success");

			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});

	}

	// Activity的生命周期
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as RESULT_CANCELED from the next screen's back button, leaves
		// this screen open so the number can be edited.
		if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
