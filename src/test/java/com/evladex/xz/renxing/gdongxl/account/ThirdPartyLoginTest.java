/*
 * Robolectric tests that log in through the quick-login chooser against an in-process server
 * started fresh for each test. signIn sets a stubbed social account for one platform, clicks that
 * platform's button and follows the app to the gender screen, which sits over the main tab. It
 * then looks up the user id and access token the app saved in preferences in the server's store. A
 * pass therefore shows both that the right platform fields landed on the server user and that the
 * token the app holds is live there. With no stubbed account set, WeChat and Weibo report a
 * cancel, QQ reports it is not installed, and the chooser stays open.
 */
package com.evladex.xz.renxing.gdongxl.account;

import static com.evladex.xz.renxing.gdongxl.account.Ui.click;
import static com.evladex.xz.renxing.gdongxl.account.Ui.says;
import static com.evladex.xz.renxing.gdongxl.account.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import gserver.GServer;
import gserver.Store;

/** 用 QQ、微信、微博登录：认证后按 openid 在服务器登录，到主界面；取消了就说取消 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends ServerTest {

	private Context app;
	private Store store;

	@Before
	public void setUp() {
		// The store is read only after start, so it belongs to the server that this test's
		// requests reach.
		GServer.start();
		// Stubbed accounts are cleared between tests; the cancel test depends on none being set
		// when it clicks.
		UMShareAPI.clearTestAccounts();
		app = RuntimeEnvironment.getApplication();
		store = GServer.current().store;
	}

	/**
	 * Pairs alternating arguments, so ("openid","A","unionid","B") gives {openid=A, unionid=B}; an
	 * odd count throws ArrayIndexOutOfBoundsException when it reads the missing value.
	 */
	private static Map<String, String> account(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** 在登录选择页点平台按钮，到主界面（新用户接着选性别），返回服务器上登录的用户 */
	private Store.User signIn(SHARE_MEDIA platform, Map<String, String> data, int button) {
		// The stub must be set before the click, because the click starts authentication with this
		// platform's data.
		UMShareAPI.setTestAccount(platform, data);
		Host host = new Host();
		QuickLoginActivity quick = host.start(QuickLoginActivity.class);
		click(quick, button);
		host.reach(SexActivity.class);
		// The entry second from the top of the stack must be the main tab, so the gender screen
		// opened above it rather than replacing it.
		assertEquals(MainTabActivity.class, host.stack.get(host.stack.size() - 2).get().getClass());
		// The user id comes from the app's preferences, not from the server, so the assertion
		// below ties what the app stored to what the server issued.
		Store.User u = store.byId(SPUtils.getUserId(app));
		assertEquals("服务器上令牌登录的就是这个用户", u.userid, store.liveToken(SPUtils.getToken(app).getAccess_token()).userid);
		return u;
	}

	@Test
	public void qqWeChatAndWeiboSignInByOpenid() {
		// Every signIn uses a new Host but the same server, so the QQ sign-in repeated at the end
		// of this test must find this user again by its openid.
		Store.User qq = signIn(SHARE_MEDIA.QQ, account("openid", "QQ-OPENID-1"), R.id.qqLayout);
		assertEquals("QQ-OPENID-1", qq.qqOpenid);
		Store.User wx = signIn(SHARE_MEDIA.WEIXIN, account("openid", "WX-OPENID-1", "unionid", "WX-UNION-1"), R.id.wxLayout);
		assertEquals("WX-OPENID-1", wx.wxOpenid);
		assertEquals("WX-UNION-1", wx.wxUnionid);
		Store.User sina = signIn(SHARE_MEDIA.SINA, account("uid", "SINA-UID-1", "userName", "跑步的人"), R.id.weiboLayout);
		assertEquals("SINA-UID-1", sina.sinaUid);
		assertEquals("跑步的人", sina.nickname);
		// 同一个 QQ 再登录，还是原来那个用户
		assertEquals(qq.userid, signIn(SHARE_MEDIA.QQ, account("openid", "QQ-OPENID-1"), R.id.qqLayout).userid);
	}

	@Test
	public void cancelledOrMissingAppStaysOnChooser() {
		Host host = new Host();
		QuickLoginActivity quick = host.start(QuickLoginActivity.class);
		click(quick, R.id.wxLayout);
		waitToast(host, "认证登录取消");
		click(quick, R.id.weiboLayout);
		waitToast(host, "认证登录取消");
		// says clicks and reads the toast in the same step, so the QQ message must be raised at
		// once, with no server round trip, unlike the two waits above.
		assertEquals("您没有安装QQ", says(quick, R.id.qqLayout));
		// After 500 passes of the host clock the chooser is still on top and no user id was saved.
		host.pass(500);
		assertEquals(quick, host.current());
		assertNull(SPUtils.getUserId(app));
	}
}
