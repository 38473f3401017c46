/*
 * Tests coupon activation on the code-entry screen against an in-process server. The server issues
 * coupons directly into its store, and the app sends the typed code. The server's answer comes
 * back as an iOS-style alert that the helper alert waits for. A successful activation makes the
 * user a VIP on the server, closes the screen with RESULT_OK and returns to the main tab, where
 * the VIP tag appears after a refresh. Codes that are empty, unknown or already used leave the
 * screen open.
 */
package com.evladex.xz.renxing.gdongxl.buy;

import static com.evladex.xz.renxing.gdongxl.buy.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.task.CheckLiquanActivity;
import com.example.iosalertview.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;

/** 激活礼券：空码不发，未知码和用过的码给出服务器的话，服务器发的码给会员天数 */
@RunWith(RobolectricTestRunner.class)
public class CheckLiquanTest extends ServerTest {
	private Host host;
	private Store store;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		host = new Host();
	}

	/**
	 * An empty string is sent through the same path; the app answers it with a toast and makes no
	 * request.
	 */
	private void enter(Activity a, String code) {
		((EditText) a.findViewById(R.id.editText1)).setText(code);
		a.findViewById(R.id.sureBtn).performClick();
	}

	@Test
	public void redeemIssuedCouponFromUserTab() {
		Store.User u = Host.signedIn("13800000011");
		// Issues a 30-day coupon owned by this user; the server generates the code that is typed
		// below.
		Store.Coupon k = store.issueCoupon(u.userid, 30, "月卡", false);
		MainTabActivity main = host.start(MainTabActivity.class);
		main.findViewById(R.id.userView).performClick();
		// Lets the switch to the user tab finish before clicking the code-entry view on that tab.
		host.idle();
		main.findViewById(R.id.codeAuthView).performClick();
		CheckLiquanActivity a = host.reach(CheckLiquanActivity.class);
		assertEquals("验证礼券", text(a, R.id.titleTv));

		enter(a, k.code);
		CustomDialog d = alert(host);
		assertEquals("礼券激活成功", d.getTitleView().getText().toString());
		assertTrue(d.getMessageView().getText().toString().startsWith("月卡会员礼券已被激活，成功获得30天会员期限"));
		// The VIP flag is already set on the server before the alert is dismissed.
		assertTrue(u.isVip());
		d.getPositiveButton().performClick();
		host.reach(MainTabActivity.class);
		// Dismissing the success alert closes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// 回到用户页重新取信息，显示会员标记
		host.until(() -> main.findViewById(R.id.vipTagTv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void emptyUnknownAndUsedCodesRefused() {
		Store.User u = Host.signedIn("13800000012");
		CheckLiquanActivity a = host.start(CheckLiquanActivity.class);

		enter(a, "");
		assertEquals("请输入礼券码", ShadowToast.getTextOfLatestToast());

		enter(a, "GD9999XYZ");
		CustomDialog d = alert(host);
		assertEquals("验证失败", d.getTitleView().getText().toString());
		assertEquals("礼券不存在", d.getMessageView().getText().toString());
		d.getPositiveButton().performClick();

		// A coupon with no owner that is marked as used by another id makes the server answer that
		// it is already used.
		Store.Coupon k = store.issueCoupon(null, 7, "周卡", false);
		k.usedBy = "10099";
		enter(a, k.code);
		d = alert(host);
		assertEquals("该礼券已被使用", d.getMessageView().getText().toString());
		// Every refusal leaves the screen open so that another code can be typed.
		assertFalse(a.isFinishing());
		assertFalse(u.isVip());
	}
}
