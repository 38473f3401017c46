package com.evladex.xz.renxing.gdongxl.function;

import static com.evladex.xz.renxing.gdongxl.function.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.challege.ChallegeCardActivity;
import com.evladex.xz.renxing.gdongxl.function.challege.StartChallegeActivity;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageDetailActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.task.CheckLiquanActivity;
import com.example.iosalertview.CustomDialog;
import com.warmtel.android.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** J35 每周憋气挑战（柱状成绩、秒表、提交、列表更新），J36 G豆兑换会员天数 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeExchangeTest {

	private Host host;
	private Store store;
	private Store.User user;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		host = new Host();
		user = Host.signedIn("13800000035");
	}

	/** 服务器的训练状态里记下一次以前的挑战成绩（weeksAgo 周前） */
	private static void pastChallenge(Store.User u, int weeksAgo, float seconds) {
		try {
			java.lang.reflect.Constructor<Training.Chal> c = Training.Chal.class.getDeclaredConstructor(float.class, String.class);
			c.setAccessible(true);
			Training.of(u).challenges.add(c.newInstance(seconds, LocalDate.now().minusWeeks(weeksAgo) + " 20:00:00"));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 柱状图上的每一周：成绩|年|周 */
	private List<String> bars(ChallegeCardActivity a) {
		host.pass(300);
		RecyclerView chart = a.findViewById(R.id.chartView);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < chart.getChildCount(); i++) {
			View item = chart.getChildAt(i);
			if (item.findViewById(R.id.scoreTv) != null) out.add(Screen.all(item));
		}
		return out;
	}

	/** 界面自己的本周成绩（柱子里也有 scoreTv，要的是界面上那一个） */
	private static String myScore(ChallegeCardActivity a) {
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).getId() == R.id.scoreTv) return ((android.widget.TextView) root.getChildAt(i)).getText().toString();
		throw new AssertionError();
	}

	private static String week(LocalDate d) {
		return d.get(WeekFields.ISO.weekBasedYear()) + "年|第" + d.get(WeekFields.ISO.weekOfWeekBasedYear()) + "周|";
	}

	/** 按开始，等秒表走过 1 秒，按结束 */
	private void hold(StartChallegeActivity s) {
		View sure = s.findViewById(R.id.sureTv);
		sure.performClick();
		assertEquals("结束", text(s, R.id.sureTv));
		host.until(() -> !text(s, R.id.secondTv).equals("0"));
		sure.performClick();
	}

	@Test
	public void holdChallengeIsTimedSubmittedAndShownByWeek() {
		LocalDate now = LocalDate.now();
		pastChallenge(user, 2, 35.5f);
		pastChallenge(user, 1, 30f);
		pastChallenge(user, 1, 42.25f); // 同一周取最好的

		ChallegeCardActivity[] c = {null};
		Screen.then(host, () -> c[0] = host.start(ChallegeCardActivity.class));
		ChallegeCardActivity a = c[0];
		assertEquals("今天是本年度的第" + now.get(WeekFields.ISO.weekOfWeekBasedYear()) + "周", text(a, R.id.nowTv));
		assertEquals("", text(a, R.id.positionTv));
		assertEquals(List.of("35.50秒|" + week(now.minusWeeks(2)), "42.25秒|" + week(now.minusWeeks(1))), bars(a));

		// 秒表：开始、结束、确认提交
		a.findViewById(R.id.challegeLv).performClick();
		StartChallegeActivity s = host.reach(StartChallegeActivity.class);
		hold(s);
		String result = text(s, R.id.secondTv) + "." + text(s, R.id.msecondTv).substring(1, 3);
		assertEquals("挑战成绩为" + result + "秒, 确认提交?", Screen.v3Content());
		Screen.then(host, Screen::v3Confirm);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		host.reach(ChallegeCardActivity.class);
		host.until(() -> text(a, R.id.positionTv).equals("1"));
		assertEquals(result, myScore(a));
		assertEquals(3, bars(a).size());
		assertTrue(bars(a).contains(result + "秒|" + week(now)));
	}

	@Test
	public void challengeCanBeResetCancelledOrLeftZeroIsRefusedAndRankIsByBest() {
		Store.User rival = store.addUser("13800000135", "123456");
		ChallegeCardActivity[] c = {null};
		Screen.then(host, () -> c[0] = host.start(ChallegeCardActivity.class));
		ChallegeCardActivity a = c[0];
		assertEquals(View.VISIBLE, a.findViewById(R.id.dataPromptTv).getVisibility());

		a.findViewById(R.id.challegeLv).performClick();
		StartChallegeActivity s = host.reach(StartChallegeActivity.class);
		// 结束后不提交：归零
		hold(s);
		Screen.v3Cancel();
		assertEquals("0", text(s, R.id.secondTv));
		assertEquals(".00秒", text(s, R.id.msecondTv));
		assertTrue(Training.of(user).challenges.isEmpty());
		// 重置键
		hold(s);
		Screen.v3Cancel();
		s.findViewById(R.id.sureTv).performClick();
		s.findViewById(R.id.cancleTv).performClick();
		assertEquals("开始", text(s, R.id.sureTv));
		assertEquals("0", text(s, R.id.secondTv));
		// 0 秒的成绩：服务器不收
		s.findViewById(R.id.sureTv).performClick();
		s.findViewById(R.id.sureTv).performClick();
		assertEquals("挑战成绩为0.00秒, 确认提交?", Screen.v3Content());
		Screen.then(host, Screen::v3Confirm);
		assertEquals("挑战成绩无效", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// 挑战中返回：先问，确认就离开，不提交
		s.findViewById(R.id.sureTv).performClick();
		s.findViewById(R.id.backLv).performClick();
		assertEquals("挑战中，确认退出？", Screen.v3Content());
		Screen.v3Confirm();
		host.reach(ChallegeCardActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.dataPromptTv).getVisibility());

		// 别人本周憋得更久：我提交后排第二，柱子只有本周一根
		pastChallenge(rival, 0, 99f);
		a.findViewById(R.id.challegeLv).performClick();
		s = host.reach(StartChallegeActivity.class);
		hold(s);
		Screen.then(host, Screen::v3Confirm);
		host.reach(ChallegeCardActivity.class);
		host.until(() -> text(a, R.id.positionTv).equals("2"));
		assertEquals(1, bars(a).size());
	}

	// ---------------------------------------------------------------- J36

	private static String cards(ExchangeActivity a) {
		return text(a, R.id.weekcostTv) + "|" + text(a, R.id.weekcardinfoTv) + "|" + text(a, R.id.monthcostTv) + "|"
				+ text(a, R.id.monthcardinfoTv) + "|" + text(a, R.id.seasoncostTv) + "|" + text(a, R.id.seasoncardinfoTv)
				+ "|" + text(a, R.id.halfyearcostTv) + "|" + text(a, R.id.halfyearcardinfoTv);
	}

	@Test
	public void beansBuyAMembershipCouponOnlyWhenThereAreEnough() {
		ExchangeActivity[] e = {null};
		Screen.then(host, () -> e[0] = host.start(ExchangeActivity.class));
		ExchangeActivity a = e[0];
		assertEquals("0", text(a, R.id.totalgpointTv));
		assertEquals("G点兑换", text(a, R.id.titleTv));
		assertEquals("需要100个G豆|兑换后增加7天时间|需要300个G豆|兑换后增加30天时间|需要800个G豆|兑换后增加90天时间"
				+ "|需要1500个G豆|兑换后增加180天时间", cards(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nulltagTv).getVisibility());
		// 豆不够：不让换
		a.findViewById(R.id.weekcardTv).performClick();
		assertEquals("G豆不足，无法兑换", ShadowToast.getTextOfLatestToast());
		assertEquals(0, store.user(user.userid).exchanges.size());

		// 攒够了豆（签到、邀请得来的），再进这一页
		user.gbeans = 350;
		a.findViewById(R.id.backLayout).performClick();
		host.settle();
		Screen.then(host, () -> e[0] = host.start(ExchangeActivity.class));
		a = e[0];
		assertEquals("350", text(a, R.id.totalgpointTv));
		a.findViewById(R.id.halfyearcardTv).performClick(); // 半年卡还是不够
		assertEquals("G豆不足，无法兑换", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.monthcardTv).performClick();
		assertEquals("花费300个G豆兑换一张月卡?", Screen.v3Content());
		Screen.then(host, Screen::v3Confirm);
		assertEquals("已经成功兑换礼券。\n请到我的消息中查看!", Screen.v3Content());
		assertEquals("50", text(a, R.id.totalgpointTv));
		Screen.then(host, Screen::v3Confirm);

		// 兑换记录：展开看，点进消息
		assertEquals(View.INVISIBLE, a.findViewById(R.id.nulltagTv).getVisibility());
		a.findViewById(R.id.exchangerecordLayout).performClick();
		LinearLayout records = a.findViewById(R.id.recordlistView);
		assertTrue(Screen.all(records), Screen.all(records).endsWith("   花费300个G豆兑换月卡|"));
		Screen.tap(host, records);
		MessageListActivity list = host.reach(MessageListActivity.class);
		XListView lv = list.findViewById(R.id.listView);
		lv.performItemClick(null, 1, 1);
		MessageDetailActivity d = host.reach(MessageDetailActivity.class);
		assertEquals("G豆兑换成功", text(d, R.id.textView1));
		Matcher m = Pattern.compile("礼券码：(\\w+)").matcher(text(d, R.id.textView2));
		assertTrue(m.find());

		// 用礼券码激活：会员天数到账
		assertFalse(user.isVip());
		CheckLiquanActivity ck = host.start(CheckLiquanActivity.class);
		((EditText) ck.findViewById(R.id.editText1)).setText(m.group(1));
		Screen.tap(host, ck.findViewById(R.id.sureBtn));
		assertEquals("月卡会员礼券已被激活，成功获得30天会员期限，马上开启G计划，参加训练吧！",
				((CustomDialog) Screen.dialog()).getMessageView().getText().toString());
		assertTrue(user.isVip());
	}

	@Test
	public void theServerRefusesWhenTheBeansAreGoneAndExplainsHowToGetThem() {
		user.gbeans = 120;
		ExchangeActivity[] e = {null};
		Screen.then(host, () -> e[0] = host.start(ExchangeActivity.class));
		ExchangeActivity a = e[0];
		user.gbeans = 20; // 别处花掉了，这一页还显示 120
		a.findViewById(R.id.weekcardTv).performClick();
		Screen.then(host, Screen::v3Confirm);
		assertEquals("G豆不足，无法兑换周卡", Screen.v3Content());
		assertEquals(20, user.gbeans);
		assertTrue(user.exchanges.isEmpty());
		Screen.v3Confirm();

		// 规则弹框：怎样得到G豆
		a.findViewById(R.id.ruleLayout).performClick();
		View pop = Screen.popup(host, a);
		assertEquals("如何获取G豆", text(pop, R.id.titleTv));
		assertTrue(text(pop, R.id.ruleTv).startsWith("1.通过我的邀请码分享给别人"));
	}
}
