/*
 * Checks that a signed-in user whose sex is 0 is sent from the main screen to the sex screen. Each
 * choice opens a confirmation dialog that can be cancelled, and the back key does not leave the
 * screen. Confirming saves sex 2 locally and on the server. A later main screen does not ask
 * again, and a second submit shows the server's refusal.
 */
package com.evladex.xz.renxing.gdongxl.account;

import static com.evladex.xz.renxing.gdongxl.account.Ui.click;
import static com.evladex.xz.renxing.gdongxl.account.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gserver.GServer;
import gserver.Store;

/** 第一次进主界面选性别，之后不再问 */
@RunWith(RobolectricTestRunner.class)
public class SexChoiceTest extends ServerTest {

	private Context app;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** 点男/女，弹出确认框，说的话 */
	private Dialog choose(SexActivity sex, int layout, String says) {
		click(sex, layout);
		// choose takes the most recent dialog and checks that it is showing and what it says.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(says, ((TextView) d.findViewById(R.id.contentTv)).getText().toString());
		return d;
	}

	@Test
	public void firstEntryAsksSexOnceThenNotAgain() {
		Store.User u = Host.signedIn("13900000010");
		// signedIn sets sex 1 both on the server and in preferences, so both are reset to 0 here.
		u.sex = 0;
		SPUtils.setSex(app, "0");
		Host host = new Host();
		host.start(MainTabActivity.class);
		SexActivity sex = host.reach(SexActivity.class);

		// 先点男，想想又取消；返回键不管用
		Dialog d = choose(sex, R.id.boyLayout, "您选择了男性，性别提交后将不能更改，请谨慎选择");
		d.findViewById(R.id.cancleTv).performClick();
		assertFalse(d.isShowing());
		// After back and 200 ms of looper time, the sex screen must still be the current activity.
		sex.onBackPressed();
		host.pass(200);
		assertEquals(sex, host.current());

		// Confirming the woman choice should store sex 2 in both places.
		choose(sex, R.id.girlLayout, "您选择了女性，性别提交后将不能更改，请谨慎选择").findViewById(R.id.sureTv).performClick();
		waitToast(host, app.getString(R.string.sex_success_hint));
		host.reach(MainTabActivity.class);
		assertEquals("2", SPUtils.getSex(app));
		assertEquals(2, u.sex);

		// 再进主界面不再问
		Host again = new Host();
		again.start(MainTabActivity.class);
		again.pass(500);
		assertEquals(MainTabActivity.class, again.current().getClass());

		// 服务器上已设置过的性别改不了，界面照实说出来
		SexActivity late = again.start(SexActivity.class);
		choose(late, R.id.boyLayout, "您选择了男性，性别提交后将不能更改，请谨慎选择").findViewById(R.id.sureTv).performClick();
		// The refusal leaves the saved sex at "2".
		waitToast(again, "性别已设置，不能更改");
		assertEquals("2", SPUtils.getSex(app));
	}
}
