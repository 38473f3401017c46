/*
 * Checks that a first launch ends on the guide screen with a token saved that the server
 * recognises, and that a later launch, after the guide is finished, ends on the login chooser.
 * Both launches share one application, so the saved preferences carry over to the second Host.
 */
package com.evladex.xz.renxing.gdongxl;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.GuideActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gserver.GServer;

/** 启动、引导：令牌来自服务器，第一次打开到引导页；看完引导后再启动到登录选择页 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends ServerTest {

	private Context app;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstOpenShowsGuideThenNextStartShowsLoginChooser() {
		Host host = new Host();
		host.start(launcher());
		// Gives two seconds of main-looper time for delayed work on the launch screen.
		host.pass(2000);
		GuideActivity guide = host.reach(GuideActivity.class);
		Token token = SPUtils.getToken(app);
		assertNotNull("令牌已保存", token);
		assertNotNull("服务器认得这个令牌", GServer.current().store.liveToken(token.getAccess_token()));

		// 翻到最后一页，点一下进入登录选择
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps to the page without smooth scrolling, so a single idle is enough to lay it out.
		pager.setCurrentItem(3, false);
		host.idle();
		// The pager keeps neighbouring pages as children, so only the page whose guide button is
		// visible gets clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.guide_image_button).getVisibility() == View.VISIBLE) page.performClick();
		}
		host.reach(QuickLoginActivity.class);

		// 令牌还在、引导已看过：下一次启动直接到登录选择
		Host next = new Host();
		// A new Host starts with an empty stack, so this is a fresh launch from the launcher.
		next.start(launcher());
		next.pass(2000);
		next.reach(QuickLoginActivity.class);
	}
}
