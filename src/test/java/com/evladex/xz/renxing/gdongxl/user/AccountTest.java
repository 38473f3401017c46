/*
 * Robolectric tests for the settings page, logout, password change, phone change and phone
 * binding. Each test signs a user in on the server and reaches SettingActivity through settings(),
 * then drives screens with the Ui helpers. expectToast clears recorded toasts before clicking, so
 * only a toast from that click can end its wait. After a password or phone change the app logs
 * out; loggedOut checks the local credentials are cleared, and login() signs in again to show the
 * old credentials fail and the new ones work.
 */
package com.evladex.xz.renxing.gdongxl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.setting.SettingActivity;
import com.evladex.xz.renxing.gdongxl.function.user.PhoneLoginRegActivity;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.setting.ChangePassActivity;
import com.evladex.xz.renxing.gdongxl.setting.ChangePhone1Activity;
import com.evladex.xz.renxing.gdongxl.setting.ChangePhone2Activity;
import com.evladex.xz.renxing.gdongxl.task.BindPhoneActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;

/** 设置与退出、修改密码、更换手机、绑定手机 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * host and app are set per test instance; store is assigned in setUp from the freshly started
	 * server.
	 */
	private final Host host = new Host();
	private final Context app = RuntimeEnvironment.getApplication();
	private Store store;

	@Before
	public void setUp() {
		store = GServer.start().store;
	}

	/** 主界面 → 用户页 → 设置，等账号信息回来 */
	private SettingActivity settings() {
		MainTabActivity main = host.start(MainTabActivity.class);
		Ui.click(host, main, R.id.userView);
		// The user page is the fragment tagged "2"; its rightView opens settings.
		main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.rightView).performClick();
		SettingActivity s = host.reach(SettingActivity.class);
		// Account data loads asynchronously; a non-empty UID shows it arrived.
		host.until(() -> Ui.text(s, R.id.uidTv).length() > 0);
		return s;
	}

	/** 在界面上点 id，看提示 */
	private void expectToast(Activity a, int id, String toast) {
		// Cleared so only a toast shown by this click can satisfy the wait.
		ShadowToast.reset();
		Ui.click(host, a, id);
		host.until(() -> toast.equals(Ui.toast()));
	}

	/** 登录选择页 → 手机登录，填手机号和密码登录；成功时到主界面 */
	private PhoneLoginRegActivity login(String phone, String pass) {
		Ui.click(host, host.reach(QuickLoginActivity.class), R.id.phoneLoginRegTv);
		PhoneLoginRegActivity p = host.reach(PhoneLoginRegActivity.class);
		// Typing starts only once a token is stored locally.
		host.until(() -> SPUtils.getToken(app) != null);
		Ui.type(p, R.id.phoneEt, phone);
		Ui.type(p, R.id.passEt, pass);
		// Cleared so callers waiting on a toast see only this login attempt's.
		ShadowToast.reset();
		Ui.click(host, p, R.id.loginBtn);
		// Returned so callers can retype a field and click again after a failed login.
		return p;
	}

	/** 退出后本机的登录状态已清掉 */
	private void loggedOut() {
		assertNull(SPUtils.getToken(app));
		// Logged-out state: no token, an empty stored password, sex "0" and no valid token.
		assertEquals("", SPUtils.getDesPass(app));
		assertEquals("0", SPUtils.getSex(app));
		assertFalse(SPUtils.isTokenValid(app));
	}

	@Test
	public void settingsShowAccountAndLogOutBackToLoginChooser() {
		Store.User u = Host.signedIn("13800000021");
		String token = SPUtils.getToken(app).getAccess_token();
		SettingActivity s = settings();
		assertEquals("UID:" + u.userid, Ui.text(s, R.id.uidTv));
		assertEquals("G友" + u.userid, Ui.text(s, R.id.nickTv));
		assertEquals("13800000021", Ui.text(s, R.id.phoneTv1));
		assertEquals("更换手机", Ui.text(s, R.id.phoneStateTv));
		assertEquals(View.VISIBLE, s.findViewById(R.id.secretLayout).getVisibility());

		// Cancel keeps settings open; confirm logs out to the login chooser with only that page
		// left on the stack.
		Ui.click(host, s, R.id.exitLayout);
		Ui.tap(host, "取消");
		assertEquals(s, host.current());
		Ui.click(host, s, R.id.exitLayout);
		Ui.tap(host, "确定");
		host.reach(QuickLoginActivity.class);
		assertEquals("只剩登录选择页", 1, host.stack.size());
		loggedOut();
		// The server's token has no userid after logout.
		assertNull("服务器上令牌已退出登录", store.liveToken(token).userid);
	}

	@Test
	public void changePasswordChecksThenLogInWithTheNewOne() {
		Store.User u = Host.signedIn("13800000022");
		Ui.click(host, settings(), R.id.secretLayout);
		ChangePassActivity c = host.reach(ChangePassActivity.class);
		// Checks run in order: old password present, new length 6 to 11 (so "12345", 5 characters,
		// fails), both new entries equal, then the server check of the old one.
		expectToast(c, R.id.nextBtn, "请输入原密码");
		Ui.type(c, R.id.oldPassEt, "654321");
		Ui.type(c, R.id.newPass1Et, "12345");
		expectToast(c, R.id.nextBtn, "密码长度不正确，请输入6到11位的密码");
		Ui.type(c, R.id.newPass1Et, "abcdef1");
		Ui.type(c, R.id.newPass2Et, "abcdef2");
		expectToast(c, R.id.nextBtn, "密码与确认密码输入不一致");
		Ui.type(c, R.id.newPass2Et, "abcdef1");
		expectToast(c, R.id.nextBtn, "原密码错误");
		Ui.type(c, R.id.oldPassEt, "123456");
		Ui.click(host, c, R.id.nextBtn);
		host.reach(QuickLoginActivity.class);
		assertEquals("修改密码成功，请重新登录", Ui.toast());
		// The server stores the md5 of the new password.
		assertEquals(XUtils.md5("abcdef1"), u.pass);
		loggedOut();

		// The old password 123456 is refused; retyping the new one logs in.
		PhoneLoginRegActivity p = login("13800000022", "123456");
		host.until(() -> "密码错误".equals(Ui.toast()));
		Ui.type(p, R.id.passEt, "abcdef1");
		Ui.click(host, p, R.id.loginBtn);
		host.reach(MainTabActivity.class);
	}

	@Test
	public void changePhoneWithCodesThenLogInWithTheNewPhone() {
		Store.User u = Host.signedIn("13800000023");
		// A second account owns this number so the phone-change page can meet the "already used"
		// error.
		store.addUser("13900000099", "123456");
		SettingActivity s = settings();
		Ui.click(host, s, R.id.PhoneStateLayout);
		ChangePhone1Activity c1 = host.reach(ChangePhone1Activity.class);
		expectToast(c1, R.id.timeTv, "请输入手机号");
		Ui.type(c1, R.id.phoneEt, "13800000023");
		expectToast(c1, R.id.timeTv, "短信验证码已发送，注意查收");
		// The send-code button stays disabled during the countdown.
		assertFalse("倒计时中不能再点", c1.findViewById(R.id.timeTv).isEnabled());
		expectToast(c1, R.id.nextBtn, "请输入验证码");
		// lastCode reads the code the server sent to that phone.
		Ui.type(c1, R.id.codeEt, store.lastCode("13800000023"));
		Ui.click(host, c1, R.id.nextBtn);

		ChangePhone2Activity c2 = host.reach(ChangePhone2Activity.class);
		expectToast(c2, R.id.sendCodeLL, "请输入手机号");
		Ui.type(c2, R.id.phoneEt, "13900000099");
		expectToast(c2, R.id.sendCodeLL, "该手机号已被其他账号使用");
		assertEquals("重新获取验证码", Ui.text(c2, R.id.timeTv));
		Ui.type(c2, R.id.phoneEt, "13900000001");
		expectToast(c2, R.id.sendCodeLL, "短信验证码已发送，注意查收");
		expectToast(c2, R.id.nextTv, "请输入验证码");
		// Picks a code sure to differ from the sent one: "000000", or "111111" when the real code
		// is "000000".
		Ui.type(c2, R.id.codeEt, "000000".equals(store.lastCode("13900000001")) ? "111111" : "000000");
		expectToast(c2, R.id.nextTv, "验证码错误");
		Ui.type(c2, R.id.codeEt, store.lastCode("13900000001"));
		Ui.click(host, c2, R.id.nextTv);
		host.reach(QuickLoginActivity.class);
		assertEquals("手机号码修改成功，请重新登录", Ui.toast());
		// The server user now has the new phone, and after logout the old number is no longer
		// registered.
		assertEquals("13900000001", u.phone);
		loggedOut();

		PhoneLoginRegActivity p = login("13800000023", "123456");
		host.until(() -> "该手机号未注册".equals(Ui.toast()));
		Ui.type(p, R.id.phoneEt, "13900000001");
		Ui.click(host, p, R.id.loginBtn);
		host.reach(MainTabActivity.class);
	}

	@Test
	public void thirdPartyAccountBindsAPhone() {
		Store.User u = Host.signedIn("13800000024");
		// No phone or password plus a QQ openid make a third-party account: settings offers
		// binding and hides the password entry.
		u.phone = null;
		u.pass = null;
		u.qqOpenid = "qq-openid-24";
		store.addUser("13900000098", "123456");
		SettingActivity s = settings();
		assertEquals("绑定手机", Ui.text(s, R.id.phoneStateTv));
		assertEquals("", Ui.text(s, R.id.phoneTv1));
		assertEquals(View.GONE, s.findViewById(R.id.secretLayout).getVisibility());

		Ui.click(host, s, R.id.PhoneStateLayout);
		BindPhoneActivity b = host.reach(BindPhoneActivity.class);
		Ui.type(b, R.id.phoneEt, "1390000");
		// Seven digits are refused as malformed before any server check.
		expectToast(b, R.id.sendCodeLL, "请输入正确的手机号");
		Ui.type(b, R.id.phoneEt, "13900000098");
		expectToast(b, R.id.sendCodeLL, "该手机号已被其他账号绑定");
		Ui.type(b, R.id.phoneEt, "13900000002");
		expectToast(b, R.id.sendCodeLL, "短信验证码已发送，请注意查收");
		expectToast(b, R.id.nextTv, "请输入验证码");
		Ui.type(b, R.id.codeEt, store.lastCode("13900000002"));
		Ui.type(b, R.id.pass1Et, "12345");
		expectToast(b, R.id.nextTv, "密码长度不正确，请输入6到11位的密码");
		Ui.type(b, R.id.pass1Et, "abcdef");
		Ui.click(host, b, R.id.nextTv);
		// Binding returns to the same settings instance, which then reloads and shows the new
		// phone.
		host.until(() -> host.current() == s);
		assertEquals("绑定成功", Ui.toast());
		host.until(() -> "更换手机".equals(Ui.text(s, R.id.phoneStateTv)));
		assertEquals("13900000002", Ui.text(s, R.id.phoneTv1));
		assertEquals(View.VISIBLE, s.findViewById(R.id.secretLayout).getVisibility());
		assertEquals(XUtils.md5("abcdef"), u.pass);
		// Binding a phone keeps the QQ link.
		assertTrue(u.qqOpenid != null);
	}
}
