/*
 * Password change form that validates three fields locally, sends MD5 hashes of the old and new
 * passwords to the server, and on success closes earlier activities, clears the stored session
 * values and opens QuickLoginActivity. A server failure only shows its message and leaves the form
 * filled so the user can retry.
 */
package com.evladex.xz.renxing.gdongxl.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

/**
 * 密码修改
 * 
 * @ClassName ChangePassActivity
 */
public class ChangePassActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.oldPassEt)
	private EditText oldPassEt;
	@ViewInject(R.id.newPass1Et)
	private EditText newPass1Et;
	@ViewInject(R.id.newPass2Et)
	private EditText newPass2Et;

	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		initView();
	}

	private void initView() {
		titleTv.setText("修改密码");
	}

	/**
	 * 修改密码
	 * 
	 * @Title:next
	 * @param v
	 */
	@OnClick(R.id.nextBtn)
	public void next(View v) {
		String oldPass = oldPassEt.getText().toString();
		String newPass1 = newPass1Et.getText().toString();
		String newPass2 = newPass2Et.getText().toString();
		// Checks run in order and only the first failure is shown. The old password is only
		// required to be non-empty, the new one must pass Regex.matchPassRule, and the
		// confirmation must be exactly equal (case-sensitive).
		if (oldPass.length() == 0) {
			XToast.show(context, "请输入原密码");
		} else if (!Regex.matchPassRule(newPass1)) {
			XToast.show(context, "密码长度不正确，请输入6到11位的密码");
		} else if (!newPass1.equals(newPass2)) {
			XToast.show(context, "密码与确认密码输入不一致");
		} else {
			// 调用接口，修改密码，提示重新登录 ，并结束所有Activity，跳转至登录
			String oldMd5Pass = XUtils.md5(oldPass);
			String newMd5Pass = XUtils.md5(newPass1);
			ApiService.changePass(context, oldMd5Pass, newMd5Pass,
					new XHttpResponse(context, "修改密码") {

						@Override
						public void onServiceSuccess(String response) {
							XToast.show(context, "修改密码成功，请重新登录");
							// The session is cleared after the earlier activities are closed and
							// before the login screen starts, so a null token and a false valid
							// flag are in place for the next splash check.
							closeBeforeActivity();
							// 清除状态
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
	}

}
