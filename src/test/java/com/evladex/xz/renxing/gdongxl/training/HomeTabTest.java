/*
 * Robolectric tests that drive the main screen against the in-process GServer: each test signs in
 * a user, seeds server data through Store, Training and the Steps helpers, opens the home screen
 * with Steps.home, then taps cards, stations and dialogs. The card group is read by fixed index: 0
 * is the core-muscle card, 1 the plan card, 2 the basic card. Server data changed after the screen
 * is open only shows once Steps.refresh sends one of the two broadcast actions below and the cards
 * are rebuilt. The tests cover the membership gate, the daily-count warnings, the daily sign-in
 * and the version check on entering the main screen.
 */
package com.evladex.xz.renxing.gdongxl.training;

import static com.evladex.xz.renxing.gdongxl.training.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.sign.SignActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.main.view.BaseProView;
import com.evladex.xz.renxing.gdongxl.main.view.MuscleProView;
import com.evladex.xz.renxing.gdongxl.main.view.PlanProView;
import com.evladex.xz.renxing.gdongxl.main.view.ProjectGroupView;
import com.evladex.xz.renxing.gdongxl.view.ExciseAlarmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;

import gserver.GServer;
import gserver.Store;

/** 主界面和首页卡片（会员门槛、每日训练次数提醒），每日签到，进入主界面时的版本检查 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTest {

	/**
	 * Broadcast action passed to refresh after the user's orders or membership change, so the home
	 * cards reload.
	 */
	private static final String PAY = "com.beelve.xz.gdong.pay.result";
	/**
	 * Broadcast action passed to refresh after more trainings are recorded for today, so the cards
	 * read the new daily count.
	 */
	private static final String HOME = "com.beelve.xz.gdong.home.excise";

	@Before
	public void setUp() {
		// Runs before every test, so GServer.current() and its store exist when the test body
		// signs in a user and seeds data.
		GServer.start();
	}

	@Test
	public void homeShowsTodaysCardsAndSwitchesCurrentStation() {
		// Plan project 1 is chosen before the Host opens the home screen, so the plan card at
		// index 1 exists and shows difficulty G1.
		choosePlan(Host.signedIn("13800000041"), 1);
		Host host = new Host();
		ProjectGroupView cards = home(host);
		MainTabActivity main = (MainTabActivity) host.current();
		PlanProView plan = (PlanProView) cards.getChildAt(1);
		assertEquals("紧致计划", plan.projectNameTv.getText().toString());
		assertEquals("G1难度", plan.hardNameTv.getText().toString());
		BaseProView basic = (BaseProView) cards.getChildAt(2);
		assertEquals("基础体验", basic.projectNameTv.getText().toString());
		// The user has no score yet, so the core card shows its closed overlay and the 200-point
		// unlock line.
		MuscleProView core = (MuscleProView) cards.getChildAt(0);
		assertEquals(View.VISIBLE, core.muscleCloseView.getVisibility());
		assertEquals("累计获得200G分即可解锁核心肌群训练", core.TagTv1.getText().toString());
		assertEquals("/200", core.scoreLineTv.getText().toString());

		// 点不是当前的部分：它成为当前部分，不开始训练
		assertEquals(0, basic.getTypesProject().getProgressIndex());
		// Captured so the assertSame below proves that tapping a non-current station opened no
		// dialog and started nothing.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(host, basic.stationIv2);
		assertEquals(1, basic.getTypesProject().getProgressIndex());
		// The time label must equal the duration of plantime 1, the entry for the newly selected
		// second station.
		assertEquals(basic.getTypesProject().getPlantimes().get(1).getTimeLong(), basic.timeTv.getText().toString());
		imageIs(R.drawable.start_blue, basic, R.id.postationIv2);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertSame(main, host.current());

		// 新用户有一条欢迎消息：红点；没有未上传的记录
		assertEquals(View.VISIBLE, main.findViewById(R.id.circleView).getVisibility());
		// A new user has no records kept on the device, so the unuploaded-records bar stays
		// hidden.
		assertEquals(View.GONE, main.findViewById(R.id.uploadView).getVisibility());
	}

	@Test
	public void memberPlanAndCoreMuscleNeedVip() {
		Store.User u = Host.signedIn("13800000042");
		// Score 200 reaches the unlock line, so the core card opens and only membership blocks
		// training.
		u.score = 200;
		choosePlan(u, 1);
		Host host = new Host();
		ProjectGroupView cards = home(host);

		// 从没付过费：体验期已过，取消就留在首页
		tap(host, ((PlanProView) cards.getChildAt(1)).stationIv1);
		// With no paid order the dialog speaks of the trial period; cancel leaves the user on the
		// main screen.
		assertEquals("你的会员体验期已过", v3Title());
		v3Tap(host, R.id.cancleTv);
		assertTrue(host.current() instanceof MainTabActivity);
		// 核心肌群也要会员；“坚持下去”去买会员
		tap(host, ((MuscleProView) cards.getChildAt(0)).StartIv);
		assertEquals("你的会员体验期已过", v3Title());
		v3Tap(host, R.id.sureTv);
		// The confirm button leads to the member card page; back returns to the main screen.
		host.reach(MemberCardActivity.class);
		host.current().onBackPressed();
		host.reach(MainTabActivity.class);

		// 付过费、会员已到期：会员期已过
		Store.Order paid = new Store.Order();
		paid.userid = u.userid;
		paid.state = 1;
		GServer.current().store.orders.add(paid);
		// vipEnd one second in the past makes the membership expired at the moment of the check.
		u.vipEnd = System.currentTimeMillis() - 1000;
		cards = refresh(host, PAY);
		tap(host, ((PlanProView) cards.getChildAt(1)).stationIv1);
		assertEquals("你的会员期已过", v3Title());
		v3Tap(host, R.id.cancleTv);

		// 续费后（支付结果广播刷新）：直接开始，先下载资源
		u.addVipDays(30);
		cards = refresh(host, PAY);
		tap(host, ((PlanProView) cards.getChildAt(1)).stationIv1);
		assertNotNull(iosDialog());
	}

	@Test
	public void dailyCountWarnsAtThreeFourAndFiveTrainings() {
		Store.User u = Host.signedIn("13800000043");
		// Records trainings for n = 1, 2, 3 at hours 01, 02 and 03 of today, each 32 seconds long,
		// so the next start meets one warning.
		for (int i = 1; i <= 3; i++) trainedToday(u, i);
		Host host = new Host();
		ProjectGroupView cards = home(host);

		// 第 3 次：一个提醒；“休息”就不练
		tap(host, ((BaseProView) cards.getChildAt(2)).stationIv1);
		assertEquals("今日训练目标已达成，休息一下吧~", alarm());
		// backTv dismisses the warning and the app stays on the main screen without training.
		tap(host, dialog().findViewById(R.id.backTv));
		assertFalse(dialog().isShowing());
		assertTrue(host.current() instanceof MainTabActivity);
		tap(host, ((BaseProView) cards.getChildAt(2)).stationIv1);
		tap(host, dialog().findViewById(R.id.continueTv));
		assertNotNull("继续就开始（先下载资源）", iosDialog());
		// Cancel the download prompt so the next step starts again from the home screen.
		ios(host, false);

		// 第 4 次：两个提醒都继续才练
		trainedToday(u, 4);
		cards = refresh(host, HOME);
		tap(host, ((BaseProView) cards.getChildAt(2)).stationIv1);
		assertEquals("好疲惫，我要休息~", alarm());
		tap(host, dialog().findViewById(R.id.continueTv));
		assertEquals("主人，确定要继续训练吗？", alarm());
		tap(host, dialog().findViewById(R.id.continueTv));
		assertNotNull(iosDialog());
		ios(host, false);

		// 第 5 次起：三个提醒，中途“休息”就停
		trainedToday(u, 5);
		cards = refresh(host, HOME);
		tap(host, ((BaseProView) cards.getChildAt(2)).stationIv1);
		assertEquals("Warning！超负荷训练！", alarm());
		tap(host, dialog().findViewById(R.id.continueTv));
		assertEquals("休息是为了更好的锻炼！", alarm());
		tap(host, dialog().findViewById(R.id.backTv));
		assertFalse(dialog().isShowing());
		tap(host, ((BaseProView) cards.getChildAt(2)).stationIv1);
		tap(host, dialog().findViewById(R.id.continueTv));
		tap(host, dialog().findViewById(R.id.continueTv));
		assertEquals("训练已过量，请休息。", alarm());
		tap(host, dialog().findViewById(R.id.continueTv));
		assertNotNull(iosDialog());
	}

	/**
	 * Fails unless the latest dialog is a showing ExciseAlarmDialog, then returns its title so
	 * callers can tell which warning in the chain is up.
	 */
	private static String alarm() {
		assertTrue(dialog() instanceof ExciseAlarmDialog && dialog().isShowing());
		return text(dialog(), R.id.mainTitleTv);
	}

	@Test
	public void firstVisitOfTheDaySignsInAndShowsBeansAndRules() throws Exception {
		Store.User u = Host.signedIn("13800000044");
		Host host = new Host();
		home(host);
		MainTabActivity main = (MainTabActivity) host.current();
		// Before today's sign-in the sign icon is the unchecked image.
		imageIs(R.drawable.check_signin, main, R.id.signIv);
		tap(host, main, R.id.signView);
		SignActivity sign = host.reach(SignActivity.class);
		// The point fields fill only after the server answers, so the test waits for non-empty
		// text before reading them.
		host.until(() -> !text(sign, R.id.signgpointTv).isEmpty());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.signingView).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.signedView).getVisibility());
		// The first sign-in gives 5 points with a streak of 1, and the server-side user now holds
		// 5 beans.
		assertEquals("5", text(sign, R.id.signgpointTv));
		assertEquals("5", text(sign, R.id.totalgpointTv));
		assertEquals("1", text(sign, R.id.continuousdayTv));
		assertEquals(5, u.gbeans);

		// 规则弹窗：显示服务器给的规则图片
		sign.findViewById(R.id.rulebtn).performClick();
		PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ImageView ruleIv = (ImageView) rules.getContentView().findViewById(R.id.ruleIv);
		// The loader keys the view by address plus a size suffix; cutting at the last underscore
		// keeps the address, so "X_300x400" becomes "X".
		String loading = ImageLoader.getInstance().getLoadingUriForView(ruleIv); // 地址_宽x高
		// Opening that address against the running server checks the rule picture is served with
		// an image content type.
		URLConnection picture = new URL(loading.substring(0, loading.lastIndexOf('_'))).openConnection();
		assertTrue("规则是一张图片", picture.getContentType().startsWith("image/"));
		host.idle();
		assertTrue(rules.isShowing());
		host.until(() -> ruleIv.getDrawable() != null);
		// Tapping the mask dismisses the rules popup.
		tap(host, rules.getContentView().findViewById(R.id.maskView));
		assertFalse(rules.isShowing());

		// 回首页：签到图标变成已签；当天再进只显示已签到
		tap(host, sign, R.id.titleBackLayout);
		host.reach(MainTabActivity.class);
		// Back on the main screen the icon turns to the signed image only after the refreshed
		// status arrives, hence the wait.
		host.until(() -> imageRes((ImageView) main.findViewById(R.id.signIv)) == R.drawable.check_signinok);
		tap(host, main, R.id.signView);
		SignActivity again = host.reach(SignActivity.class);
		host.until(() -> !text(again, R.id.totalgpointTv).isEmpty());
		// A second visit the same day shows only the signed view and grants nothing more: the
		// total and the user's beans stay 5.
		assertEquals(View.VISIBLE, again.findViewById(R.id.signedView).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.signingView).getVisibility());
		assertEquals("5", text(again, R.id.totalgpointTv));
		assertEquals(5, u.gbeans);
	}

	@Test
	public void updateCheckPromptsOnlyForNewerVersion() {
		Host.signedIn("13800000045");
		// 服务器的版本不比本机新：不提示
		Host host = new Host();
		home(host);
		// A real 300 ms sleep plus 500 ms of passed time give the version check room to answer;
		// with no newer version no v3 dialog appears.
		sleep(300);
		host.pass(500);
		assertNull(v3Title());
		// 服务器有新版本：进主界面就提示
		GServer.current().store.androidVersion = 2;
		Host next = new Host();
		next.start(MainTabActivity.class);
		next.until(() -> "提示".equals(v3Title()));
		assertEquals("发现新的安装包", text(v3(), R.id.contentTv));
		// 下载新包到 100%，它不是本应用签名的安装包：不安装，下载框关上
		v3Tap(next, R.id.sureTv);
		// The download dialog is picked out of all shown dialogs as the one containing percentTv.
		Dialog download = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.percentTv) != null).findFirst().get();
		// The dialog closes by itself after reaching 100 percent, with no install started.
		next.until(() -> !download.isShowing());
		assertEquals("100", text(download, R.id.percentTv));
	}
}
