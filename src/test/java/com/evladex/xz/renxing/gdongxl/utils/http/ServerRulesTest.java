package com.evladex.xz.renxing.gdongxl.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import gserver.GServer;
import gserver.Store;

/** 服务器替身的规则，经由 ApiService 和真正的 XHttpResponse */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

	private Context app;
	private Store store;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
		store = GServer.current().store;
	}

	/** 发一个请求，等回包：成功返回 "ok:" + json，失败返回 "fail:" + 服务器的提示 */
	private String call(Consumer<XHttpResponse> request) {
		final String[] got = {null};
		request.accept(new XHttpResponse(app, false, false, "test") {
			@Override
			public void onServiceSuccess(String response) {
				got[0] = "ok:" + response;
			}

			@Override
			public void onServiceFail(String error) {
				got[0] = "fail:" + error;
			}
		});
		new Host().until(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void registerNeedsTheCodeSentToThatPhoneAndLoginChecksThePassword() {
		call(cb -> ApiService.getToken(cb));
		Host.signedIn("13800000001"); // 令牌留在手机上
		String pass = XUtils.md5("654321");
		assertEquals("ok:", call(cb -> ApiService.getPhoneCode(app, "13900000002", "reg", cb)).substring(0, 3));
		String code = store.lastCode("13900000002");
		call(cb -> ApiService.getPhoneCode(app, "13900000003", "reg", cb));
		assertEquals("fail:验证码错误", call(cb -> ApiService.register(app, "13900000003", pass, code, cb)));
		assertTrue(call(cb -> ApiService.register(app, "13900000002", pass, code, cb)).startsWith("ok:"));
		assertEquals("fail:该手机号已注册", call(cb -> ApiService.getPhoneCode(app, "13900000002", "reg", cb)));

		assertEquals("fail:密码错误", call(cb -> ApiService.login(app, "13900000002", XUtils.md5("123456"), cb)));
		String ok = call(cb -> ApiService.login(app, "13900000002", pass, cb));
		RegisterResult result = GsonUtils.fromJson(ok.substring(3), RegisterResult.class);
		assertEquals(store.byPhone("13900000002").userid, result.getData().getUserid());
	}

	@Test
	public void signOnceADayAndExchangeOnlyWithEnoughBeans() {
		Store.User u = Host.signedIn("13800000001");
		assertTrue(call(cb -> ApiService.sign(app, cb)).startsWith("ok:"));
		int beans = u.gbeans;
		assertTrue(beans > 0);
		assertEquals("fail:今天已经签到过了", call(cb -> ApiService.sign(app, cb)));
		assertEquals(beans, u.gbeans);

		assertTrue(call(cb -> ApiService.exchange(app, 1, cb)).startsWith("fail:G豆不足"));
		assertEquals(beans, u.gbeans);
		u.gbeans = 100;
		assertTrue(call(cb -> ApiService.exchange(app, 1, cb)).startsWith("ok:"));
		assertEquals(0, u.gbeans);
	}

	@Test
	public void anExpiredTokenIsRefused() {
		Store.User u = Host.signedIn("13800000001");
		assertTrue(call(cb -> ApiService.getUserInfo(app, cb)).startsWith("ok:"));
		store.tokens.keySet().forEach(store::expireToken);
		assertTrue(call(cb -> ApiService.getUserInfo(app, cb)).startsWith("fail:"));
	}
}
