/*
 * Account management screen that loads the user's info from the server and shows either the bound
 * phone number with a change option, or a prompt with a bind option. Fields marked @ViewInject and
 * methods marked @OnClick are tied to layout ids. A bind started through startActivityForResult
 * reloads the info when it returns RESULT_OK. Logout asks for confirmation in a dialog, calls the
 * exit API, and only on success opens the login screen and clears the stored session values.
 */
package com.evladex.xz.renxing.gdongxl.setting;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.evladex.xz.renxing.gdongxl.registlogin.LoginActivity;
import com.evladex.xz.renxing.gdongxl.task.BindPhoneActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.example.iosalertview.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 账号管理
 * 
 * @ClassName AccountManagerActivity
 */
public class AccountManagerActivity extends BaseAnnotationActivity {
	/**
	 * Request code checked in onActivityResult; only this code together with RESULT_OK triggers a
	 * reload.
	 */
	private static final int REQUEST_CODE_BIND = 0x3fc;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.bindPhoneTv)
	private View bindPhoneTv;
	@ViewInject(R.id.changePhoneTv)
	private View changePhoneTv;
	@ViewInject(R.id.noPhonePromptTv)
	private TextView noPhonePromptTv;
	@ViewInject(R.id.phoneLayout)
	private View phoneLayout;
	@ViewInject(R.id.phoneTv)
	private TextView phoneTv;
	/**
	 * A new builder is created on every exit tap.
	 */
	private CustomDialog.Builder ibuilder;

	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		initView();
		// initView sets the title first; initData's callback only changes visibility and text once
		// the response arrives.
		initData();
	}

	private void initData() {
		ApiService.getUserInfo(context, new XHttpResponse(this, "获取用户信息") {

			@Override
			public void onServiceSuccess(String response) {
				UserInfoResult result = GsonUtils.fromJson(response,
						UserInfoResult.class);
				UserInfo userInfo = result.getData();
				// Null data and onServiceFail both leave the views in their layout state.
				if (userInfo != null) {
					// A null or empty phone counts as unbound. Each branch sets all four views to
					// the opposite state of the other branch, so a reload after binding flips
					// every one of them.
					if (userInfo.getPhone() == null
							|| userInfo.getPhone().length() == 0) {
						// 未绑定手机号
						phoneLayout.setVisibility(View.GONE);
						changePhoneTv.setVisibility(View.GONE);
						noPhonePromptTv.setVisibility(View.VISIBLE);
						bindPhoneTv.setVisibility(View.VISIBLE);
					} else {
						noPhonePromptTv.setVisibility(View.GONE);
						bindPhoneTv.setVisibility(View.GONE);
						phoneLayout.setVisibility(View.VISIBLE);
						changePhoneTv.setVisibility(View.VISIBLE);
						phoneTv.setText(userInfo.getPhone());
					}
				}
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	private void initView() {
		titleTv.setText("账号管理");

	}

	/**
	 * 修改密码
	 * 
	 * @Title:changePass
	 * @param v
	 */
	@OnClick(R.id.changePassLayout)
	public void changePass(View v) {
		Intent intent = new Intent(context, ChangePassActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.bindPhoneTv)
	public void bindPhone(View v) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		// Started for a result so a successful bind can refresh the phone display.
		startActivityForResult(intent, REQUEST_CODE_BIND);
	}

	@OnClick(R.id.changePhoneTv)
	public void changePhone(View v) {
		// Started without a result, so this screen does not reload the phone after the change
		// flow.
		Intent intent = new Intent(context, ChangePhone1Activity.class);
		startActivity(intent);

	}

	@OnClick(R.id.exitTv)
	public void exit(View v) {
		XLog.d("exit");
		ibuilder = new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage(R.string.exit_app);
		ibuilder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the exit request is sent.
						dialog.dismiss();
						// 1.调用退出api接口
						// 2.清除状态
						ApiService.exit(context, new XHttpResponse(context,
								"退出") {

							@Override
							public void onServiceSuccess(String response) {
								// Earlier activities are closed before the login screen starts;
								// the state reset matches ChangePassActivity's.
								closeBeforeActivity();
								Intent intent = new Intent(context,
										LoginActivity.class);
								startActivity(intent);
								// 清除状态
								// 友盟
								MobclickAgent.onProfileSignOff();
								SPUtils.setSex(context, "0");
								SPUtils.setDesPass(context, "");
								// With a null token, the next splash screen requests a new token
								// before anything else.
								SPUtils.saveToken(null, context);
								SPUtils.setTokenValid(context, false);
							}

							// On failure nothing is cleared and the user stays on this screen.
							@Override
							public void onServiceFail(String error) {
								
							}
						});
					}
				});
		ibuilder.setNegativeButton(R.string.cancel, null);
		ibuilder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_BIND) {
			initData();
		}
	}

}
