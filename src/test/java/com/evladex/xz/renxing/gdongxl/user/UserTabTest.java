/*
 * Checks the user tab of MainTabActivity and the screens it opens against the in-process GServer:
 * level and training totals, VIP tag, message dots, the level list and member status with payment
 * history. Tests shape the server-side user first by setting score and VIP days, adding training
 * records through trained or paid orders through paid. userTab then starts the main screen,
 * switches to the fragment tagged "2" and stores the activity in main. Navigation is checked
 * either through the next started-activity intent or through host.reach and host.current.
 */
package com.evladex.xz.renxing.gdongxl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.challege.ChallegeCardActivity;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.RecordActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectMatchActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.SettingActivity;
import com.evladex.xz.renxing.gdongxl.function.share.InviteCardActivity;
import com.evladex.xz.renxing.gdongxl.function.survey.SurveyActivity;
import com.evladex.xz.renxing.gdongxl.function.user.MemberStateActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.RankActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.UserInfoActivity;
import com.evladex.xz.renxing.gdongxl.task.CheckLiquanActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 用户页、等级、会员状态与缴费记录 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest extends ServerTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own Host; GServer is
	 * restarted in setUp.
	 */
	private final Host host = new Host();

	@Before
	public void setUp() {
		GServer.start();
	}

	/**
	 * Adds a record straight to the server's training list. begin and end are fixed hours on the
	 * given day; only the duration in seconds and the score vary.
	 */
	private static void trained(Store.User u, String day, int seconds, float score) {
		Training.Rec r = new Training.Rec();
		r.day = day;
		r.begin = day + " 08:00:00";
		r.end = day + " 09:00:00";
		r.seconds = seconds;
		r.score = score;
		Training.of(u).recs.add(r);
	}

	/** 主界面点“用户”页签，等用户训练信息回来 */
	private MainTabActivity main;

	/** 主界面点“用户”页签，等用户训练信息回来；返回用户页 */
	private View userTab() {
		// Fills the main field that other tests use for the tab-bar red point. The greedNameTv
		// text is what signals that the user info has loaded.
		main = host.start(MainTabActivity.class);
		Ui.click(host, main, R.id.userView);
		View tab = main.getSupportFragmentManager().findFragmentByTag("2").getView();
		host.until(() -> Ui.text(tab, R.id.greedNameTv).length() > 0);
		return tab;
	}

	@Test
	public void userTabShowsLevelTotalsVipAndNewsAndEachRowOpensItsScreen() {
		Store.User u = Host.signedIn("13800000001");
		u.score = 180;
		u.addVipDays(30);
		trained(u, "2024-05-01", 1800, 60);
		trained(u, "2024-05-02", 3600, 120);
		// The zero-score record does not count, so the count is 2 and the training days are the
		// two distinct dates 05-01 and 05-02.
		trained(u, "2024-05-02", 1800, 0); // 无效训练不算
		View tab = userTab();

		assertEquals("黄金战士", Ui.text(tab, R.id.greedNameTv));
		assertEquals("180", Ui.text(tab, R.id.gMoneyTv));
		assertEquals("2", Ui.text(tab, R.id.days));
		assertEquals("2", Ui.text(tab, R.id.timeTv));
		assertEquals("2", Ui.text(tab, R.id.countTv));
		assertEquals(20, ((ProgressBar) tab.findViewById(R.id.progressBar1)).getProgress());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.vipTagTv).getVisibility());
		// 新用户有一条欢迎消息：消息行、红点和页签的红点
		assertEquals("1条新消息", Ui.text(tab, R.id.newsTv));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.newsView).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.circleView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.circleView).getVisibility());

		// Each pair maps a clickable view to the activity class it must start. Reading
		// getNextStartedActivity after each click checks only the intent from that click; both
		// survey entries lead to SurveyActivity.
		Object[][] rows = {{R.id.greedNameTv, RankActivity.class}, {R.id.recordView, RecordActivity.class},
				{R.id.rightView, SettingActivity.class}, {R.id.exchangeView, ExchangeActivity.class},
				{R.id.userInfoView, UserInfoActivity.class}, {R.id.surveyView, SurveyActivity.class},
				{R.id.mySurveyView, SurveyActivity.class}, {R.id.messageView, MessageListActivity.class},
				{R.id.memberPayView, MemberCardActivity.class}, {R.id.memberSateView, MemberStateActivity.class},
				{R.id.codeAuthView, CheckLiquanActivity.class}, {R.id.challegeView, ChallegeCardActivity.class},
				{R.id.questionTestView, ProjectMatchActivity.class}, {R.id.shareAppView, InviteCardActivity.class},
				{R.id.helpCenterView, HelpActivity.class}};
		for (Object[] row : rows) {
			tab.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void plainUserWithoutNewsHasNoVipTagNorDot() {
		Store.User u = Host.signedIn("13800000002");
		// Marks the first server message for this user as read, so there is no news and no dot.
		u.readMessages.add(GServer.current().store.messagesFor(u.userid).get(0).id);
		View tab = userTab();
		assertEquals("青铜少年", Ui.text(tab, R.id.greedNameTv));
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.vipTagTv).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.newsView).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.circleView).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.circleView).getVisibility());

		// 界面重建（旋转）：两页各一份，旧界面不再收广播，新消息的广播刷新用户页和页签红点
		main = (MainTabActivity) host.stack.get(host.stack.size() - 1).recreate().get();
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
		Intent news = new Intent("com.beelve.xz.gdong.message");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(news).size());
		GServer.current().store.addMessage(u.userid, "训练提醒", "今天还没有训练哦", "");
		main.sendBroadcast(news);
		host.quiet();
		assertEquals(View.VISIBLE, main.findViewById(R.id.circleView).getVisibility());
	}

	/** 等级表第 i 行：等级名、称号、颜色、图标 */
	private static void rankRow(ListView list, int i, String title, boolean reached, int icon) {
		View row = list.getAdapter().getView(i, null, list);
		TextView name = (TextView) row.findViewById(R.id.textView2);
		assertEquals((i + 1) + "级", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals(title, name.getText().toString());
		assertEquals(Color.parseColor(reached ? "#FECB3C" : "#666666"), name.getCurrentTextColor());
		ImageView iv = (ImageView) row.findViewById(R.id.imageView1);
		assertEquals(icon, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void levelsListShowsReachedAndNotReachedBySex() {
		Store.User he = Host.signedIn("13800000003");
		he.score = 180;
		View tab = userTab();
		tab.findViewById(R.id.greedNameTv).performClick();
		RankActivity rank = host.reach(RankActivity.class);
		// The level list has 11 rows, so indexes 0 through 10 are valid.
		host.until(() -> ((ListView) rank.findViewById(R.id.listView1)).getCount() == 11);
		assertEquals("黄金战士", Ui.text(rank, R.id.levelTv));
		ListView list = (ListView) rank.findViewById(R.id.listView1);
		rankRow(list, 0, "青铜少年", true, R.drawable.one);
		rankRow(list, 2, "黄金战士", true, R.drawable.thr);
		rankRow(list, 3, "铂金勇士", false, R.drawable.fou_gray);
		rankRow(list, 10, "G动之王", false, R.drawable.ele_gray);

		// 女用户：称号换成女性的；满级时头部是最后一级
		Store.User she = Host.signedIn("13800000004");
		she.sex = 2;
		SPUtils.setSex(RuntimeEnvironment.getApplication(), "2");
		she.score = 5000;
		host.start(RankActivity.class);
		RankActivity rank2 = host.reach(RankActivity.class);
		ListView list2 = (ListView) rank2.findViewById(R.id.listView1);
		host.until(() -> list2.getCount() == 11);
		assertEquals("G动女王", Ui.text(rank2, R.id.levelTv));
		rankRow(list2, 3, "铂金佳人", true, R.drawable.fou);
		rankRow(list2, 10, "G动女王", true, R.drawable.ele);
	}

	/** 服务器上一笔已付款的订单（测试自己代替支付方确认） */
	private static void paid(Store.User u, String card, double price, int days) {
		Store st = GServer.current().store;
		Store.Order o = new Store.Order();
		o.orderid = st.nextOrderId();
		o.userid = u.userid;
		o.name = card;
		o.price = price;
		o.days = days;
		st.orders.add(o);
		st.payOrder(o.orderid, "0");
	}

	@Test
	public void memberStateShowsStatusAndPaymentHistory() {
		Store.User u = Host.signedIn("13800000005");
		View tab = userTab();
		tab.findViewById(R.id.memberSateView).performClick();
		MemberStateActivity state = host.reach(MemberStateActivity.class);
		host.until(() -> Ui.text(state, R.id.textTv).length() > 0);
		assertEquals("非会员仅可参加“体验”训练", Ui.text(state, R.id.textTv));
		assertEquals(View.INVISIBLE, state.findViewById(R.id.vipDateTv).getVisibility());
		assertEquals(View.VISIBLE, state.findViewById(R.id.nullTag).getVisibility());
		assertEquals("暂无缴费记录", Ui.text(state, R.id.nullTag));
		// 购买入口打开会员卡
		Ui.click(host, state, R.id.payLayout);
		assertEquals(MemberCardActivity.class, host.current().getClass());
		Ui.click(host, host.current(), R.id.backImg);
		host.settle();

		// 买过季卡：会员、到期日、缴费记录；返回时交回 RESULT_OK
		paid(u, "季卡", 78, 90);
		state.findViewById(R.id.backImg).performClick();
		host.settle();
		tab.findViewById(R.id.memberSateView).performClick();
		MemberStateActivity again = host.reach(MemberStateActivity.class);
		host.until(() -> Ui.text(again, R.id.textTv).startsWith("您可以"));
		assertEquals("您可以尊享G动全部方案的使用权", Ui.text(again, R.id.textTv));
		assertEquals(View.VISIBLE, again.findViewById(R.id.vipDateTv).getVisibility());
		// The expected end date is formatted from u.vipEnd with Store.day, so it follows the VIP
		// days the paid order added.
		assertEquals("会员有效期至" + Store.day(u.vipEnd), Ui.text(again, R.id.vipDateTv));
		assertTrue(again.findViewById(R.id.nullTag).getVisibility() != View.VISIBLE);
		ListView list = (ListView) again.findViewById(R.id.listView);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("季卡", ((TextView) row.findViewById(R.id.recordNameTv)).getText().toString());
		// The price 78 is shown with two decimals and a yuan sign, "¥78.00".
		assertEquals("¥78.00", ((TextView) row.findViewById(R.id.recordValueTv)).getText().toString());
		// 点“缴费记录”收起、再点展开
		Ui.click(host, again, R.id.historyLayout);
		assertEquals(View.INVISIBLE, list.getVisibility());
		Ui.click(host, again, R.id.historyLayout);
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
