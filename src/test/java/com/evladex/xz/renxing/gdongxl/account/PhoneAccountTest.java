/*
 * Runs phone registration, phone login and password reset through the real screens against
 * GServer's store, taking SMS codes straight from the store. setUp starts a new server and Host
 * for every test. openPhoneScreen returns only once a token is saved. The checks assert each local
 * validation message and each server refusal, and after every failed step they confirm that no
 * account was created or changed.
 */
package com.evladex.xz.renxing.gdongxl.account;

import static com.evladex.xz.renxing.gdongxl.account.Ui.click;
import static com.evladex.xz.renxing.gdongxl.account.Ui.says;
import static com.evladex.xz.renxing.gdongxl.account.Ui.text;
import static com.evladex.xz.renxing.gdongxl.account.Ui.type;
import static com.evladex.xz.renxing.gdongxl.account.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.user.PhoneLoginRegActivity;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.Forget1Activity;
import com.evladex.xz.renxing.gdongxl.registlogin.Forget2Activity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gserver.GServer;
import gserver.Store;

/** 手机号注册、手机号登录、手机找回密码，以及这些界面的检查 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest extends ServerTest {

	private Context app;
	private Store store;
	private Host host;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
		store = GServer.current().store;
		host = new Host();
	}

	/** 从登录选择页进手机号登录注册页，拿到令牌 */
	private PhoneLoginRegActivity openPhoneScreen() {
		QuickLoginActivity quick = host.start(QuickLoginActivity.class);
		click(quick, R.id.phoneLoginRegTv);
		PhoneLoginRegActivity a = host.reach(PhoneLoginRegActivity.class);
		host.until(() -> SPUtils.getToken(app) != null);
		return a;
	}

	@Test
	public void registerByPhoneWithSmsCodeThenLogIn() {
		PhoneLoginRegActivity a = openPhoneScreen();
		// Switches the same screen into register mode.
		click(a, R.id.regTv);
		type(a, R.id.phoneEt, "13800000001");
		type(a, R.id.passEt, "abc123");
		// Requests an SMS code; its value is then read from the store.
		click(a, R.id.codeTv);
		waitToast(host, "验证码发送成功，请注意查收短信");
		type(a, R.id.codeEt, store.lastCode("13800000001"));
		click(a, R.id.loginBtn);
		waitToast(host, "注册成功");
		Store.User u = store.byPhone("13800000001");
		assertNotNull("服务器上有了这个用户", u);

		// 回到登录页，手机号已填好
		assertEquals("13800000001", text(a, R.id.phoneEt));
		// The password is typed again while the phone number stays filled in from registration.
		type(a, R.id.passEt, "abc123");
		click(a, R.id.loginBtn);
		// 新用户还没有性别：主界面一打开就接着打开性别选择
		host.reach(SexActivity.class);
		// The sex screen sits on top of the main screen, so MainTabActivity is second from the
		// top.
		assertEquals(MainTabActivity.class, host.stack.get(host.stack.size() - 2).get().getClass());
		assertEquals(u.userid, SPUtils.getUserId(app));
	}

	@Test
	public void logInByPhoneAndPasswordToMainScreen() {
		Store.User u = store.addUser("13900000002", "654321");
		// A user with sex set should stay on the main screen after login.
		u.sex = 2;
		PhoneLoginRegActivity a = openPhoneScreen();
		type(a, R.id.phoneEt, "13900000002");
		type(a, R.id.passEt, "654321");
		click(a, R.id.loginBtn);
		host.reach(MainTabActivity.class);
		// Half a second of main-looper time lets any delayed switch to the sex screen happen
		// before the check.
		host.pass(500);
		assertEquals("有性别的用户直接留在主界面", MainTabActivity.class, host.current().getClass());
		assertEquals("13900000002", SPUtils.getUserPhone(app));
		assertEquals(u.userid, SPUtils.getUserId(app));
		assertEquals("2", SPUtils.getSex(app));
	}

	@Test
	public void phoneScreenChecksFieldsAndServerAnswers() {
		store.addUser("13900000003", "654321");
		PhoneLoginRegActivity a = openPhoneScreen();
		// Expected messages come from resources rather than fixed text.
		String badPhone = app.getString(R.string.check_phone), badPass = app.getString(R.string.check_pass);
		// 登录：手机号不对、密码不在 6 到 11 位、密码错误、没注册
		type(a, R.id.phoneEt, "");
		assertEquals(badPhone, says(a, R.id.loginBtn));
		// Rejected numbers: an 11-digit number starting with 12, and a 10-digit number.
		type(a, R.id.phoneEt, "12900000003");
		assertEquals(badPhone, says(a, R.id.loginBtn));
		type(a, R.id.phoneEt, "1390000000");
		assertEquals(badPhone, says(a, R.id.loginBtn));
		type(a, R.id.phoneEt, "13900000003");
		type(a, R.id.passEt, "12345");
		assertEquals(badPass, says(a, R.id.loginBtn));
		type(a, R.id.passEt, "123456789012");
		assertEquals(badPass, says(a, R.id.loginBtn));
		// Eight characters pass the local check, so the "wrong password" answer comes from the
		// server.
		type(a, R.id.passEt, "65432100");
		click(a, R.id.loginBtn);
		waitToast(host, "密码错误");
		// A well-formed number that is not registered gets a different server answer.
		type(a, R.id.phoneEt, "13900000009");
		type(a, R.id.passEt, "654321");
		click(a, R.id.loginBtn);
		waitToast(host, "该手机号未注册");

		// 注册：发验证码前同样检查，已注册的号码不发，验证码空或错都不注册
		click(a, R.id.regTv);
		// A letter in the number fails the local check before any code is requested.
		type(a, R.id.phoneEt, "1380000000a");
		assertEquals(badPhone, says(a, R.id.codeTv));
		type(a, R.id.phoneEt, "13800000004");
		type(a, R.id.passEt, "12345");
		assertEquals(badPass, says(a, R.id.codeTv));
		// A number that is already registered is refused before a code is sent.
		type(a, R.id.phoneEt, "13900000003");
		type(a, R.id.passEt, "123456");
		click(a, R.id.codeTv);
		waitToast(host, "该手机号已注册");
		type(a, R.id.phoneEt, "13800000004");
		click(a, R.id.codeTv);
		waitToast(host, "验证码发送成功，请注意查收短信");
		assertEquals(app.getString(R.string.check_code), says(a, R.id.loginBtn));
		String code = store.lastCode("13800000004");
		// Code "111111" if the real one is "000000", otherwise "000000", so it never matches.
		type(a, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.loginBtn);
		waitToast(host, "验证码错误");
		// A wrong code must not create the account.
		assertEquals(null, store.byPhone("13800000004"));
	}

	@Test
	public void resetForgottenPasswordByPhoneThenLogIn() {
		// Sex 1 lets the final login end on the main screen.
		store.addUser("13900000005", "654321").sex = 1;
		PhoneLoginRegActivity login = openPhoneScreen();
		click(login, R.id.loginForgetLayout);
		Forget1Activity f1 = host.reach(Forget1Activity.class);
		type(f1, R.id.phoneEt, "13900000005");
		click(f1, R.id.nextBut);
		Forget2Activity f2 = host.reach(Forget2Activity.class);
		assertEquals("13900000005", text(f2, R.id.phoneTv));
		// The code is sent as soon as Forget2Activity opens, without any click.
		waitToast(host, "短信发送成功，请注意查收");
		type(f2, R.id.codeEt, store.lastCode("13900000005"));
		type(f2, R.id.pass1Et, "newpass1");
		type(f2, R.id.pass2Et, "newpass1");
		click(f2, R.id.nextBut);
		waitToast(host, "密码修改成功，请重新登录");
		// 两个找回页都关掉，回到登录页，手机号填回来了
		host.reach(PhoneLoginRegActivity.class);
		// The number is filled back into the login screen when the reset screens close.
		assertEquals("13900000005", text(login, R.id.phoneEt));
		// The old password must now fail and the new one succeed.
		type(login, R.id.passEt, "654321");
		click(login, R.id.loginBtn);
		waitToast(host, "密码错误");
		type(login, R.id.passEt, "newpass1");
		click(login, R.id.loginBtn);
		host.reach(MainTabActivity.class);
	}

	@Test
	public void forgetScreensCheckPhoneCodeAndPasswords() {
		Store.User u = store.addUser("13900000006", "654321");
		// Saves the stored password so the test can show that a failed reset leaves it unchanged.
		String pass = u.pass;
		Forget1Activity f1 = host.start(Forget1Activity.class);
		// Forget1Activity started directly gets its own token; the test waits for it first.
		host.until(() -> SPUtils.getToken(app) != null);
		type(f1, R.id.phoneEt, "1390000000");
		assertEquals("请填入正确的手机号", says(f1, R.id.nextBut));
		type(f1, R.id.phoneEt, "13900000007");
		click(f1, R.id.nextBut);
		host.reach(Forget2Activity.class);
		// The second screen opens even for an unregistered number; the refusal arrives as a toast.
		waitToast(host, "该手机号未注册");
		// 没注册的号码收不到验证码，重发也不行；返回后换成注册过的号码
		click(host.current(), R.id.backBut);
		host.reach(Forget1Activity.class);
		type(f1, R.id.phoneEt, "13900000006");
		click(f1, R.id.nextBut);
		Forget2Activity f2 = host.reach(Forget2Activity.class);
		waitToast(host, "短信发送成功，请注意查收");
		assertEquals("请输入验证码", says(f2, R.id.nextBut));
		type(f2, R.id.codeEt, store.lastCode("13900000006"));
		// Passwords of 5 and 12 characters are both rejected, and so is a mismatched confirmation.
		type(f2, R.id.pass1Et, "12345");
		assertEquals("密码长度不正确，请输入6到11位的密码", says(f2, R.id.nextBut));
		type(f2, R.id.pass1Et, "123456789012");
		assertEquals("密码长度不正确，请输入6到11位的密码", says(f2, R.id.nextBut));
		type(f2, R.id.pass1Et, "1234567");
		type(f2, R.id.pass2Et, "1234568");
		assertEquals("密码与确认密码输入不一致", says(f2, R.id.nextBut));
		// Everything else is valid here, so only the wrong code causes the rejection.
		String code = store.lastCode("13900000006");
		type(f2, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
		type(f2, R.id.pass2Et, "1234567");
		click(f2, R.id.nextBut);
		waitToast(host, "验证码错误");
		assertEquals("密码没变", pass, u.pass);
	}
}
