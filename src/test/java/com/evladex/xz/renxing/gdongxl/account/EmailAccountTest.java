/*
 * Runs email registration, login and password reset through the real screens against GServer's
 * store, reading each verification code straight from the store. setUp starts a new server and
 * Host for every test. openEmailScreen arrives through QuickLoginActivity and returns only after a
 * token has been saved, so later steps type and click on a screen that already holds a token.
 */
package com.evladex.xz.renxing.gdongxl.account;

import static com.evladex.xz.renxing.gdongxl.account.Ui.click;
import static com.evladex.xz.renxing.gdongxl.account.Ui.says;
import static com.evladex.xz.renxing.gdongxl.account.Ui.text;
import static com.evladex.xz.renxing.gdongxl.account.Ui.type;
import static com.evladex.xz.renxing.gdongxl.account.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.user.EmailForget1Activity;
import com.evladex.xz.renxing.gdongxl.function.user.EmailForget2Activity;
import com.evladex.xz.renxing.gdongxl.function.user.EmailLoginRegActivity;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gserver.GServer;
import gserver.Store;

/** 邮箱注册登录、邮箱找回密码，以及邮箱界面的检查 */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest extends ServerTest {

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

	private EmailLoginRegActivity openEmailScreen() {
		QuickLoginActivity quick = host.start(QuickLoginActivity.class);
		click(quick, R.id.emailLoginRegTv);
		EmailLoginRegActivity a = host.reach(EmailLoginRegActivity.class);
		// Waits for the token in preferences before the test interacts with the screen.
		host.until(() -> SPUtils.getToken(app) != null);
		return a;
	}

	/** 邮箱用户（已选性别） */
	private Store.User emailUser(String email, String pass) {
		// A null phone number makes this an email-only account; sex is set to 1 so that login ends
		// on the main screen instead of the sex screen.
		Store.User u = store.addUser(null, pass);
		u.email = email;
		u.sex = 1;
		return u;
	}

	@Test
	public void registerAndLogInByEmail() {
		EmailLoginRegActivity a = openEmailScreen();
		click(a, R.id.regLayout);
		type(a, R.id.phoneEt, "runner@example.com");
		type(a, R.id.passEt, "abc1234");
		click(a, R.id.nextButton);
		waitToast(host, "验证码发送成功，请到邮箱查看");
		type(a, R.id.passEt, "abc12345"); // 要了验证码后又改了密码，注册用改后的
		// The code is whatever the store last issued for this email.
		type(a, R.id.codeEt, store.lastCode("runner@example.com"));
		click(a, R.id.loginBtn);
		waitToast(host, "注册成功");
		Store.User u = store.byEmail("runner@example.com");
		assertNotNull(u);

		// 登录页
		type(a, R.id.phoneEt, "runner@example.com");
		type(a, R.id.passEt, "abc12345");
		click(a, R.id.loginBtn);
		host.reach(SexActivity.class);
		// The sex screen opens on top of the main screen, so MainTabActivity is second from the
		// top of the stack.
		assertEquals(MainTabActivity.class, host.stack.get(host.stack.size() - 2).get().getClass());
		assertEquals("runner@example.com", SPUtils.getUserEmail(app));
		assertEquals(u.userid, SPUtils.getUserId(app));
	}

	@Test
	public void emailScreenChecksFieldsAndServerAnswers() {
		emailUser("old@example.com", "654321");
		EmailLoginRegActivity a = openEmailScreen();
		// Expected messages come from resources, so these checks do not depend on the wording.
		String badEmail = app.getString(R.string.check_email), badPass = app.getString(R.string.check_pass);
		// Rejected emails are empty, missing the '@', and missing a dot after the '@'; rejected
		// passwords have 5 and 12 characters.
		type(a, R.id.phoneEt, "");
		assertEquals(badEmail, says(a, R.id.loginBtn));
		type(a, R.id.phoneEt, "old.example.com");
		assertEquals(badEmail, says(a, R.id.loginBtn));
		type(a, R.id.phoneEt, "old@example.com");
		type(a, R.id.passEt, "12345");
		assertEquals(badPass, says(a, R.id.loginBtn));
		// This six-character password passes the local check, so the rejection comes from the
		// server.
		type(a, R.id.passEt, "654322");
		click(a, R.id.loginBtn);
		waitToast(host, "密码错误");

		click(a, R.id.regLayout);
		type(a, R.id.phoneEt, "new@example");
		assertEquals(badEmail, says(a, R.id.nextButton));
		type(a, R.id.phoneEt, "new@example.com");
		type(a, R.id.passEt, "123456789012");
		assertEquals(badPass, says(a, R.id.nextButton));
		// An email that is already registered is refused before any code is sent.
		type(a, R.id.phoneEt, "old@example.com");
		type(a, R.id.passEt, "123456");
		click(a, R.id.nextButton);
		waitToast(host, "该邮箱已注册");
		type(a, R.id.phoneEt, "new@example.com");
		click(a, R.id.nextButton);
		waitToast(host, "验证码发送成功，请到邮箱查看");
		assertEquals(app.getString(R.string.check_code), says(a, R.id.loginBtn));
		// Picks a code that is certain to differ from the real one: "111111" if the issued code is
		// "000000", otherwise "000000".
		type(a, R.id.codeEt, store.lastCode("new@example.com").equals("000000") ? "111111" : "000000");
		click(a, R.id.loginBtn);
		waitToast(host, "验证码错误");
		// A failed code check must leave no account behind.
		assertNull(store.byEmail("new@example.com"));
	}

	@Test
	public void resetForgottenPasswordByEmailThenLogIn() {
		emailUser("lost@example.com", "654321");
		EmailLoginRegActivity login = openEmailScreen();
		click(login, R.id.loginForgetLayout);
		EmailForget1Activity f1 = host.reach(EmailForget1Activity.class);
		type(f1, R.id.phoneEt, "lost@example");
		assertEquals("请填入正确的邮箱", says(f1, R.id.nextButton));
		type(f1, R.id.phoneEt, "lost@example.com");
		click(f1, R.id.nextButton);
		EmailForget2Activity f2 = host.reach(EmailForget2Activity.class);
		// The second reset screen shows the email carried over from the first one.
		assertEquals("lost@example.com", text(f2, R.id.phoneTv));
		waitToast(host, "短信发送成功，请注意查收");
		assertEquals("请输入验证码", says(f2, R.id.nextBtn));
		type(f2, R.id.codeEt, store.lastCode("lost@example.com"));
		type(f2, R.id.pass1Et, "12345");
		assertEquals("密码长度不正确，请输入6到11位的密码", says(f2, R.id.nextBtn));
		type(f2, R.id.pass1Et, "newpass1");
		type(f2, R.id.pass2Et, "newpass2");
		assertEquals("密码与确认密码输入不一致", says(f2, R.id.nextBtn));
		type(f2, R.id.pass2Et, "newpass1");
		click(f2, R.id.nextBtn);
		waitToast(host, "密码修改成功，请重新登录");
		// When the reset succeeds, both reset screens finish and settle returns to the login
		// screen.
		host.reach(EmailLoginRegActivity.class);
		assertEquals("lost@example.com", SPUtils.getUserEmail(app));

		// The same login activity is still on the stack, so its fields are filled in again.
		type(login, R.id.phoneEt, "lost@example.com");
		type(login, R.id.passEt, "newpass1");
		click(login, R.id.loginBtn);
		host.reach(MainTabActivity.class);
	}
}
