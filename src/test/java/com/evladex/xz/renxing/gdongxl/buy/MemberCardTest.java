/*
 * Tests the member-card screen against an in-process server that supplies three cards. Clicking a
 * payment button asks the server for an order and its pay parameters. The stubbed Alipay and
 * WeChat SDKs report no payment by default, so each attempt leaves an unpaid order and a failure
 * dialog. For the success path, paidWhenAsked marks the new order paid on the server before the
 * app reads its parameters, and the stub reports success. The screen then closes with RESULT_OK
 * and broadcasts the pay result, and the user tab, the member-state list and the VIP flag are
 * checked for the update. The session here is a Host plus the shared server store.
 */
package com.evladex.xz.renxing.gdongxl.buy;

import static com.evladex.xz.renxing.gdongxl.buy.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.user.MemberStateActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;

/** 购买会员：服务器的三张卡，选卡下单，支付宝/微信未付走失败，测试自己付款后走成功 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest extends ServerTest {
	private Host host;
	private Store store;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		// The WeChat stub's installed flag and next pay result persist across tests unless they
		// are reset here.
		WXAPIFactory.resetTestState();
		host = new Host();
	}

	/**
	 * The tests treat the main view becoming visible as the sign that the card list has arrived
	 * from the server.
	 */
	private MemberCardActivity loaded(MemberCardActivity a) {
		host.until(() -> a.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void buyMembershipFromUserTab() {
		Store.User u = Host.signedIn("13800000001");
		MainTabActivity main = host.start(MainTabActivity.class);
		main.findViewById(R.id.userView).performClick();
		host.idle();
		main.findViewById(R.id.memberPayView).performClick();
		MemberCardActivity a = loaded(host.reach(MemberCardActivity.class));

		assertEquals("月卡", text(a, R.id.cardNameTv1));
		assertEquals("季卡", text(a, R.id.cardNameTv2));
		assertEquals("78.0", text(a, R.id.priceTv2));
		assertEquals("90天", text(a, R.id.daysTv2));
		assertEquals("6.8折", text(a, R.id.discountTv2));
		assertEquals("年卡", text(a, R.id.cardNameTv3));
		// The first card shows no discount badge and the third card does.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.discountLayout1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.discountLayout3).getVisibility());

		// 选季卡，点购买，两个支付按钮出来
		a.findViewById(R.id.cardView2).performClick();
		// The payment buttons stay hidden until buy is pressed.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.alipayLayut).getVisibility());
		a.findViewById(R.id.buyTv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.alipayLayut).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.wxLayout).getVisibility());

		// 支付宝：没有付款 → 支付失败
		a.findViewById(R.id.alipayLayut).performClick();
		// No dialog has been shown yet, so the count passed in is 0.
		Dialog d = payDialog(host, 0);
		assertEquals("支付失败", text(d.findViewById(android.R.id.content), R.id.contentTv));
		// The click creates one order for the selected card (card 2, the season card) in state 0,
		// which is unpaid.
		assertEquals(1, store.orders.size());
		assertEquals(2, store.orders.get(0).cardid);
		assertEquals(0, store.orders.get(0).state);
		d.findViewById(R.id.closeView).performClick();

		// 微信：装了微信但没付（取消）→ 支付失败
		WXAPIFactory.setTestWXAppInstalled(true);
		// The closed failure dialog is still counted, so payDialog must wait for a dialog beyond
		// this count.
		int shown = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.wxLayout).performClick();
		d = payDialog(host, shown);
		assertEquals("支付失败", text(d.findViewById(android.R.id.content), R.id.contentTv));
		assertFalse(u.isVip());
		d.findViewById(R.id.closeView).performClick();

		// 测试自己付款：微信付成功，支付平台通知服务器
		WXAPIFactory.setTestNextPayResult(0);
		a.findViewById(R.id.wxLayout).performClick();
		// The Alipay attempt and the failed WeChat attempt each left an order, so the new one is
		// at index 2; WeChat orders carry paymode "2" in these tests.
		Store.Order o = paidWhenAsked(host, 2, "2");
		assertEquals(2, o.cardid);
		host.reach(MainTabActivity.class);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// 支付结果广播让用户页重新取会员状态
		host.until(() -> main.findViewById(R.id.vipTagTv).getVisibility() == View.VISIBLE);
		// 89 × 86,400,000 ms = 7,689,600,000 ms, which is 89 days. The long suffix keeps the
		// product from overflowing int. This leaves a day of slack under the 90-day card.
		assertTrue(u.vipEnd - System.currentTimeMillis() > 89 * 86400000L);
	}

	/** 在会员状态页购买：付款后回到会员状态页，刷新出缴费记录，不再提示“暂无缴费记录” */
	@Test
	public void memberStateRefreshesAfterPurchase() {
		Host.signedIn("13800000003");
		MemberStateActivity state = host.start(MemberStateActivity.class);
		// The null tag shows while the member state has no payment records.
		host.until(() -> state.findViewById(R.id.nullTag).getVisibility() == View.VISIBLE);
		state.findViewById(R.id.payLayout).performClick();
		MemberCardActivity a = loaded(host.reach(MemberCardActivity.class));
		a.findViewById(R.id.buyTv).performClick();
		WXAPIFactory.setTestWXAppInstalled(true);
		WXAPIFactory.setTestNextPayResult(0);
		a.findViewById(R.id.wxLayout).performClick();
		// This user has no orders yet, so the paid one is at index 0.
		paidWhenAsked(host, 0, "2");
		host.reach(MemberStateActivity.class);
		ListView list = (ListView) state.findViewById(R.id.listView);
		host.until(() -> list.getCount() == 1);
		assertEquals(View.GONE, state.findViewById(R.id.nullTag).getVisibility());
	}

	@Test
	public void payResultsAndRefusals() {
		Store.User u = Host.signedIn("13800000002");
		MemberCardActivity a = loaded(host.start(MemberCardActivity.class));
		a.findViewById(R.id.buyTv).performClick();

		// 没装微信
		a.findViewById(R.id.wxLayout).performClick();
		// The reset in setUp leaves WeChat marked as not installed, so the app refuses with a
		// toast.
		host.until(() -> "当前版本不支持微信支付".equals(ShadowToast.getTextOfLatestToast()));

		// 支付宝：结果确认中，只提示
		PayTask.setTestNextResultStatus("8000");
		a.findViewById(R.id.alipayLayut).performClick();
		host.until(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		// 支付宝：失败后“重新支付”，这次测试付了款 → 成功
		int shown = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.alipayLayut).performClick();
		Dialog d = payDialog(host, shown);
		// This user's third order, at index 2, is the one this click created; it is marked paid as
		// its paymode "0".
		store.payOrder(store.orders.get(2).orderid, "0");
		PayTask.setTestNextResultStatus("9000");
		// actionTv is the retry button on the failure dialog, and the next status is now "9000".
		d.findViewById(R.id.actionTv).performClick();
		host.until(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Searches every broadcast the application sent for the pay-result action.
		boolean sent = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent |= "com.beelve.xz.gdong.pay.result".equals(i.getAction());
		assertTrue("支付结果广播", sent);
		// No card was clicked on this screen, and the order is for card 1.
		assertEquals(1, (int) store.orders.get(2).cardid);
		assertTrue(u.isVip());

		// 登录失效：下单被服务器拒绝，提示服务器的话
		store.logoutEverywhere(u.userid);
		MemberCardActivity b = loaded(host.start(MemberCardActivity.class));
		b.findViewById(R.id.buyTv).performClick();
		b.findViewById(R.id.alipayLayut).performClick();
		host.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refused request adds no order, so the count stays at 3.
		assertEquals(3, store.orders.size());
	}
}
