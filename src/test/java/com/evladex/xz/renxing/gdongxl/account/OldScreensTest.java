/*
 * Opens the older login and register screens directly by class and checks their field rules and
 * the server's answers. The tests cover phone and password login, two-step phone registration with
 * an SMS code from the store, and QQ sign-up followed by the profile-completion screen. The QQ
 * openid is set through UMShareAPI.setTestAccount before the screen is opened.
 */
package com.evladex.xz.renxing.gdongxl.account;

import static com.evladex.xz.renxing.gdongxl.account.Ui.click;
import static com.evladex.xz.renxing.gdongxl.account.Ui.says;
import static com.evladex.xz.renxing.gdongxl.account.Ui.text;
import static com.evladex.xz.renxing.gdongxl.account.Ui.type;
import static com.evladex.xz.renxing.gdongxl.account.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Collections;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.InfoSupplementActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.LoginActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.Register1Activity;
import com.evladex.xz.renxing.gdongxl.registlogin.Register2Activity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gserver.GServer;
import gserver.Store;

/** 旧界面（只能按 Intent 打开）：LoginActivity、Register1/2（手机号、QQ）、InfoSupplementActivity */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends ServerTest {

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

	@Test
	public void oldLoginScreenChecksThenLogsIn() {
		// Sex 1 makes the login end on the main screen rather than the sex screen.
		store.addUser("13900000020", "654321").sex = 1;
		LoginActivity a = host.start(LoginActivity.class);
		// Ten digits are rejected; the password 123456789012 is too long.
		type(a, R.id.phoneEt, "1390000002");
		assertEquals("请填入正确的手机号", says(a, R.id.nextTv));
		type(a, R.id.phoneEt, "13900000020");
		type(a, R.id.passEt, "123456789012");
		assertEquals("请输入6到11位密码", says(a, R.id.nextTv));
		type(a, R.id.passEt, "654322");
		click(a, R.id.nextTv);
		waitToast(host, "密码错误");
		type(a, R.id.passEt, "654321");
		click(a, R.id.nextTv);
		host.reach(MainTabActivity.class);
		assertEquals("13900000020", SPUtils.getUserPhone(app));
	}

	@Test
	public void oldRegisterScreensRegisterByPhoneThenLogIn() {
		LoginActivity login = host.start(LoginActivity.class);
		click(login, R.id.registTv);
		Register1Activity r1 = host.reach(Register1Activity.class);
		// Register1Activity, opened from login, gets its own token; the test waits for it before
		// typing.
		host.until(() -> SPUtils.getToken(app) != null);
		// This number has 11 digits but is rejected because it starts with 2.
		type(r1, R.id.phoneEt, "23800000021");
		assertEquals("请填入正确的手机号", says(r1, R.id.next));
		type(r1, R.id.phoneEt, "13800000021");
		click(r1, R.id.next);
		Register2Activity r2 = host.reach(Register2Activity.class);
		assertEquals("13800000021", text(r2, R.id.phoneTv));
		waitToast(host, "验证码发送成功，请注意查收短信");

		assertEquals("请输入验证码", says(r2, R.id.btnRegister));
		String code = store.lastCode("13800000021");
		type(r2, R.id.codeEt, code);
		type(r2, R.id.pass1Et, "12345");
		assertEquals("密码长度不正确，请输入6到11位的密码", says(r2, R.id.btnRegister));
		type(r2, R.id.pass1Et, "abc1234");
		type(r2, R.id.pass2Et, "abc12345");
		assertEquals("密码与确认密码输入不一致", says(r2, R.id.btnRegister));
		type(r2, R.id.pass2Et, "abc1234");
		// Code "111111" if the real one is "000000", otherwise "000000", so the code cannot match.
		type(r2, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
		click(r2, R.id.btnRegister);
		waitToast(host, "验证码错误");
		// After a wrong code, no account exists for this number.
		assertNull(store.byPhone("13800000021"));
		type(r2, R.id.codeEt, code);
		click(r2, R.id.btnRegister);
		waitToast(host, "注册成功");

		// 两个注册页都关掉，回到登录页登录
		host.reach(LoginActivity.class);
		// The first LoginActivity is still below the register screens and is reused here.
		type(login, R.id.phoneEt, "13800000021");
		type(login, R.id.passEt, "abc1234");
		click(login, R.id.nextTv);
		// A newly registered user has no sex yet, so login leads on to the sex screen.
		host.reach(SexActivity.class);
		assertEquals(store.byPhone("13800000021").userid, SPUtils.getUserId(app));
	}

	@Test
	public void oldRegisterScreenSignsUpByQQThenSupplementsInfo() {
		// The test account must be set before the QQ button is clicked.
		UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "QQ-OPENID-22"));
		Register1Activity r1 = host.start(Register1Activity.class);
		host.until(() -> SPUtils.getToken(app) != null);
		click(r1, R.id.qqClick);
		InfoSupplementActivity a = host.reach(InfoSupplementActivity.class);
		// The user id is saved only after sign-up finishes; the server account is looked up by
		// that id.
		host.until(() -> SPUtils.getUserId(app) != null);
		Store.User u = store.byId(SPUtils.getUserId(app));
		assertEquals("QQ-OPENID-22", u.qqOpenid);
		// Submitting with no nickname is refused.
		assertEquals("昵称不能为空", says(a, R.id.submitTv));
		// Choosing the woman selector is expected to store sex 2, both locally as "2" and on the
		// server.
		click(a, R.id.selectorWomanIV);
		type(a, R.id.nickNameEt, "晨跑的猫");
		click(a, R.id.submitTv);
		// A successful submit finishes the screen, so the test waits for that instead of a toast.
		host.until(a::isFinishing);
		assertEquals("2", SPUtils.getSex(app));
		assertEquals("晨跑的猫", u.nickname);
		assertEquals(2, u.sex);
	}
}
