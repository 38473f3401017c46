/*
 * Tests the older member-state screen against an in-process server. It shows plain or member
 * status, the validity end date and a paged order list. A plain user buys the year card through
 * the old card list and pay screen, with paidWhenAsked marking the Alipay order paid. After
 * backing out, the pay-result broadcast makes the state screen reload. A second test seeds eleven
 * paid orders to check the success prompt from the launch extra, paging by 10 and the link to
 * coupons.
 */
package com.evladex.xz.renxing.gdongxl.buy;

import static com.evladex.xz.renxing.gdongxl.buy.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.registlogin.RankStateActivity;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.task.LiQuanListActivity;
import com.evladex.xz.renxing.gdongxl.task.PayActivity;
import com.warmtel.android.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gserver.GServer;
import gserver.Store;

/** 旧的会员状态和订单页：普通用户买卡后变成会员，订单列表分页 */
@RunWith(RobolectricTestRunner.class)
public class RankStateTest extends ServerTest {
	private Host host;
	private Store store;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		host = new Host();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void plainUserBuysCardAndBecomesMember() {
		Store.User u = Host.signedIn("13800000031");
		RankStateActivity a = host.start(RankStateActivity.class);
		assertEquals("会员状态", text(a, R.id.titleTv));
		// The status text is filled after the server answers, so the test waits for it.
		host.until(() -> text(a, R.id.textView1).equals("普通用户"));
		XListView list = (XListView) a.findViewById(R.id.listView1);
		// With no orders, the list is hidden, the end date is hidden and the empty prompt shows.
		host.until(() -> list.getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.textView12).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.promptTv).getVisibility());

		// 开通会员：选年卡，支付宝，测试自己付款
		a.findViewById(R.id.openMember).performClick();
		ExsiceCardActivity cards = host.reach(ExsiceCardActivity.class);
		ListView cl = (ListView) cards.findViewById(R.id.listView1);
		host.until(() -> cl.getAdapter().getCount() == 3);
		// Row 2 is the third card, the year card.
		cl.performItemClick(row(cl, 2), 2, 0);
		PayActivity pay = host.reach(PayActivity.class);
		// Status "9000" makes the Alipay stub report success.
		PayTask.setTestNextResultStatus("9000");
		pay.findViewById(R.id.alipayLayout).performClick();
		// This is the user's first order, at index 0, and Alipay orders carry paymode "0".
		paidWhenAsked(host, 0, "0");
		LiQuanListActivity coupons = host.reach(LiQuanListActivity.class);
		// Backing out of the coupons and card screens must land on this same state screen
		// instance.
		coupons.findViewById(R.id.backIv).performClick();
		cards.findViewById(R.id.backIv).performClick();
		assertSame(a, host.current());

		// 支付结果广播让这一页重新读会员状态和订单
		host.until(() -> text(a, R.id.textView1).equals("会员用户"));
		// The expected date comes from Store.day applied to the server's VIP end time.
		assertEquals("(有效期至:" + Store.day(u.vipEnd) + ")", text(a, R.id.textView12));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textView12).getVisibility());
		// Subtracting 2 removes the header and footer rows; one year-card order is expected.
		host.until(() -> list.getAdapter().getCount() - 2 == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.promptTv).getVisibility());
		View order = row(list, 1);
		assertEquals("年卡", text(order, R.id.recordNameTv));
		// The price is shown with a yuan sign and two decimals.
		assertEquals("¥258.00", text(order, R.id.recordValueTv));
	}

	@Test
	public void paySuccessPromptOrdersPagedAndCouponsLink() {
		Store.User u = Host.signedIn("13800000032");
		// Builds eleven month-card orders directly in the store and pays each one, so the list has
		// more than one page.
		for (int i = 0; i < 11; i++) {
			// 以前付过的 11 张月卡订单
			Store.Order o = new Store.Order();
			o.orderid = store.nextOrderId();
			o.userid = u.userid;
			o.cardid = 1;
			o.name = "月卡";
			o.price = 30;
			o.days = 30;
			store.orders.add(o);
			store.payOrder(o.orderid, "0");
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RankStateActivity.class);
		// This extra makes the screen open with the success dialog.
		in.putExtra("paysuccess", true);
		RankStateActivity a = host.start(in);
		Dialog d = last();
		assertEquals("支付成功", text(d.findViewById(android.R.id.content), R.id.contentTv));
		d.findViewById(R.id.actionTv).performClick();
		assertFalse(d.isShowing());

		XListView list = (XListView) a.findViewById(R.id.listView1);
		// The first page holds 10 orders, and loading more brings the eleventh.
		host.until(() -> list.getAdapter().getCount() - 2 == 10);
		list.startLoadMore();
		host.until(() -> list.getAdapter().getCount() - 2 == 11);

		a.findViewById(R.id.liQuanView).performClick();
		host.reach(LiQuanListActivity.class);
	}
}
