/*
 * Walks the older purchase flow against an in-process server: coupon instructions, then a
 * three-card list, then the pay screen, then my coupons. Payment uses the same pattern as the
 * newer screen. The unpaid stubs give a failure dialog, and paidWhenAsked marks the order paid for
 * the success path. A second test fills the store with coupons to check paging on the coupon list.
 * It also checks that an unused coupon can be shared as a link carrying its code and that a used
 * coupon cannot.
 */
package com.evladex.xz.renxing.gdongxl.buy;

import static com.evladex.xz.renxing.gdongxl.buy.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.task.LiQuanInstructionActivity;
import com.evladex.xz.renxing.gdongxl.task.LiQuanListActivity;
import com.evladex.xz.renxing.gdongxl.task.PayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.warmtel.android.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;

/** 旧的购买流程：礼券说明 → 购买列表 → 支付 → 我的礼券（分页、分享没用过的礼券） */
@RunWith(RobolectricTestRunner.class)
public class OldBuyTest extends ServerTest {
	private Host host;
	private Store store;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		// Resets the WeChat stub so that its installed flag and pay result do not leak in from
		// other tests.
		WXAPIFactory.resetTestState();
		host = new Host();
	}

	/**
	 * The adapter builds a fresh row with no recycled view, so its text reflects the current data
	 * whether or not the list has laid out.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void buyCardFromInstructionThenSeeCoupons() {
		Store.User u = Host.signedIn("13800000021");
		LiQuanInstructionActivity ins = host.start(LiQuanInstructionActivity.class);
		assertEquals("礼券说明", text(ins, R.id.titleTv));
		ins.findViewById(R.id.openCardLayout).performClick();
		ExsiceCardActivity cards = host.reach(ExsiceCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.listView1);
		// The cards arrive from the server asynchronously, so the test waits for all three rows.
		host.until(() -> list.getAdapter().getCount() == 3);
		View season = row(list, 1);
		assertEquals("季卡", text(season, R.id.textView1));
		assertEquals("有效期90天", text(season, R.id.textView2));
		assertEquals("78.00", text(season, R.id.textView3));
		assertEquals("114.00", text(season, R.id.textView4));

		// 会员权限说明
		cards.findViewById(R.id.tv_huiyuanquanxian).performClick();
		Dialog right = last();
		assertEquals("会员权限", ((TextView) right.findViewById(R.id.titleTv)).getText().toString());
		right.findViewById(R.id.closeView).performClick();
		assertFalse(right.isShowing());

		// Position 1 with id 0 selects the season row built above.
		list.performItemClick(season, 1, 0);
		PayActivity pay = host.reach(PayActivity.class);
		assertEquals("季卡", text(pay, R.id.textView1));
		assertEquals("有效期:90天", text(pay, R.id.textView2));
		assertEquals("78.00", text(pay, R.id.textView3));

		// 支付宝没付 → 支付失败，订单是所选的卡
		pay.findViewById(R.id.alipayLayout).performClick();
		// The member-rights dialog was already shown, so the current count is the baseline.
		Dialog d = payDialog(host, ShadowDialog.getShownDialogs().size());
		assertEquals("支付失败", text(d.findViewById(android.R.id.content), R.id.contentTv));
		// The failed Alipay attempt left order 0 for card 2.
		assertEquals(2, store.orders.get(0).cardid);
		d.findViewById(R.id.closeView).performClick();

		// 测试自己付款（微信），支付成功后到我的礼券
		WXAPIFactory.setTestWXAppInstalled(true);
		WXAPIFactory.setTestNextPayResult(0);
		pay.findViewById(R.id.weixinpayLayout).performClick();
		// The Alipay attempt took index 0, so the WeChat order is at index 1 with paymode "2".
		assertEquals(2, paidWhenAsked(host, 1, "2").cardid);
		LiQuanListActivity coupons = host.reach(LiQuanListActivity.class);
		assertTrue(pay.isFinishing());
		assertTrue(u.isVip());
		// Position 1 is read as the first coupon row, as in this document's other list tests,
		// where position 0 is a header.
		host.until(() -> text(coupons, R.id.ticketCountTv).equals("1张"));
		assertEquals("新用户会员礼券", text(row((ListView) coupons.findViewById(R.id.listView1), 1), R.id.unusedNameTv));
	}

	@Test
	public void couponPagesAndShares() {
		// Set before signing in; this test expects the first load of the coupon list to be empty.
		store.newUserCouponDays = 0;
		Store.User u = Host.signedIn("13800000022");
		LiQuanListActivity a = host.start(LiQuanListActivity.class);
		// An empty first page ends with the "no more data" toast, and the empty prompt is shown.
		host.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.liquantishiTv).getVisibility());

		// 10 张礼券（最早的一张已被好友用了）：一页 8 张，再加载 2 张
		for (int i = 0; i < 10; i++) store.issueCoupon(u.userid, 7, "周卡", false).usedBy = i == 0 ? "10099" : null;
		// Ten coupons are issued, and only the first one is marked used, so the count reads 9.
		XListView list = (XListView) a.findViewById(R.id.listView1);
		list.startRefresh();
		host.until(() -> text(a, R.id.ticketCountTv).equals("9张"));
		ListAdapter ad = list.getAdapter();
		// Subtracting 2 removes the header and footer rows, leaving a first page of 8.
		assertEquals(8, ad.getCount() - 2);
		list.startLoadMore();
		// Loading more fetches the remaining 2, which makes 10 data rows.
		host.until(() -> ad.getCount() - 2 == 10);
		assertFalse(list.isLoadingMore());

		// 分享没用过的礼券：分享面板选微信
		View newest = row(list, 1);
		// Row 1 is the newest coupon, which is the last one issued, at store index 9.
		newest.findViewById(R.id.shareView).performClick();
		Dialog board = last();
		ViewGroup root = (ViewGroup) board.findViewById(android.R.id.content);
		// The second child of the board's first container is clicked; per the file's note, that is
		// WeChat.
		ViewGroup rows = (ViewGroup) root.getChildAt(0);
		rows.getChildAt(1).performClick();
		host.idle();
		// The shared link carries the newest coupon's code, so the list is ordered newest first.
		assertEquals(GServer.BASE + "h5/share_liquan?Code=" + store.coupons.get(9).code,
				ShareAction.getLastShared().getTargetUrl());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功啦"));

		// 用过的礼券不能再分享
		row(list, 10).findViewById(R.id.shareView).performClick();
		// Row 10 is the oldest coupon, the one marked used, so sharing it gives a toast instead of
		// a board.
		assertEquals("礼券已经被好友使用了哟~", ShadowToast.getTextOfLatestToast());
	}
}
