/*
 * Exercises the training record screen, plan list and detail, plan-match questionnaire, help
 * centre, shareable web pages and breath-hold challenge as one signed-in user. Server data is
 * seeded either through the real upload call in train or by reflection into the challenge list,
 * and then the activities are opened. Screens are read by joining the texts of several views with
 * "|" and comparing the result to one expected string. Helpers such as cell, dots and tapDay
 * locate a given day in the month grid, and waits go through host.until, host.pass and
 * host.settle, so assertions run only after replies and animations have arrived.
 */
package com.evladex.xz.renxing.gdongxl.function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.challege.ChallegeCardActivity;
import com.evladex.xz.renxing.gdongxl.function.challege.StartChallegeActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.RecordActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpKnowActiivty;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpVideoActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectDetailActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectListActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectMatchActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.AboutActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.HelpDetailActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.view.PickerView;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;

import gserver.GServer;
import gserver.Store;
import gserver.Training;
/** 训练记录（训练经服务器接口做完，由服务器算出记录），帮助中心，憋气挑战，方案，方案匹配问卷，带分享的网页 */
public class TrainingTest extends Jobs {

	/**
	 * Account every test runs as; its score and userid also appear in expected screen text.
	 */
	private Store.User user;

	@Before
	public void signIn() {
		// Runs before each test, so every test starts signed in with this number and `user` points
		// at that account's server record.
		user = Host.signedIn("13800000030");
	}

	/** 像训练结束时那样上传一次训练（基础体验第1部分） */
	private void train(LocalDate day, String hhmm, int minutes) {
		Context app = RuntimeEnvironment.getApplication();
		// The day and hhmm are joined into ISO text, so "08:00" becomes 08:00 of that day; with
		// minutes 10 the end is 08:10, and both are sent as yyyy-MM-dd HH:mm:ss.
		LocalDateTime begin = LocalDateTime.parse(day + "T" + hhmm);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// A one-element array lets the anonymous callback hand its reply back out, since the local
		// itself must stay effectively final.
		String[] answer = {null};
		ApiService.getExerciseResult(app, 9, 901, 1, 1, begin.format(f), begin.plusMinutes(minutes).format(f),
				new XHttpResponse(app, false, "训练") {
					@Override
					public void onServiceSuccess(String response) {
						answer[0] = response;
					}

					@Override
					public void onServiceFail(String error) {
						answer[0] = error;
					}
				});
		// Both callbacks store a string, so this wait ends on success or on failure.
		host.until(() -> answer[0] != null);
		// On failure the error text lacks "score" and becomes the assertion message; on success
		// only the presence of a score key is checked.
		assertTrue(answer[0], answer[0].contains("\"score\""));
	}

	/** 月历里本月这天的格子 */
	private static View cell(GridView grid, int day) {
		// Scans only the grid's current child views; a day that is not laid out is reported as
		// missing.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView tv = grid.getChildAt(i).findViewById(R.id.tv_day);
			// Cells whose day text has colour 0xFF999999 are skipped; the first other cell whose
			// text equals the day number wins.
			if (tv.getCurrentTextColor() != 0xFF999999 && tv.getText().toString().equals(String.valueOf(day))) return grid.getChildAt(i);
		}
		throw new AssertionError("月历里没有" + day + "号");
	}

	private static int dots(GridView grid, int day) {
		// The test treats the number of children in countView as the trainings marked on that day.
		return ((LinearLayout) cell(grid, day).findViewById(R.id.countView)).getChildCount();
	}

	private static void tapDay(GridView grid, int day) {
		View c = cell(grid, day);
		// Adapter position is the first visible position plus the child index, because child index
		// and adapter position differ once the grid is scrolled.
		grid.performItemClick(c, grid.getFirstVisiblePosition() + grid.indexOfChild(c), 0);
	}

	/**
	 * Same dot count for the seven-day strip, where each day has its own view id.
	 */
	private static int dots7(RecordActivity a, int id) {
		return ((LinearLayout) a.findViewById(id)).getChildCount();
	}

	/** 某天详情：日期|方案|次数|累计|各部分名字|用时|起|止| */
	private static String detail(RecordActivity a) {
		return text(a, R.id.dateTv) + "|" + all(a.findViewById(R.id.dayRecordLayout));
	}

	@Test
	public void recordShowsServerFiguresInMonthSevenDaysOtherMonthsAndYears() {
		// Six uploads: two today, one yesterday, one 40 days back and one a year back; the
		// zero-minute one at 12:00 must not count.
		LocalDate today = LocalDate.now(), old = today.minusDays(40), lastYear = today.minusYears(1);
		train(today, "08:00", 10);
		train(today, "20:00", 10);
		train(today.minusDays(1), "09:30", 10);
		train(old, "07:15", 10);
		train(lastYear, "21:00", 10);
		train(today, "12:00", 0); // 没练够一半时间：0分，不算一次

		RecordActivity a = open(RecordActivity.class);
		GridView grid = a.findViewById(R.id.calendarGridView);
		// Today and yesterday are the only adjacent days trained, so both the current and the
		// longest streak are 2; the gold figure must equal the server's score for this user.
		assertEquals("2|历史最长连续训练2天|1|" + user.score, text(a, R.id.continueDayTv) + "|" + text(a, R.id.beforeContinueDayTv)
				+ "|" + text(a, R.id.totalSortTv) + "|" + text(a, R.id.goldTotalTv));
		assertTrue(text(a, R.id.greedNameTv).startsWith("等级："));
		// 先是七天视图，默认今天的详情；点昨天
		assertTrue(a.findViewById(R.id.sevenView).isShown());
		// count7View is today with the 08:00 and 20:00 sessions; count6View is yesterday with
		// 09:30.
		assertEquals(2, dots7(a, R.id.count7View));
		assertEquals(1, dots7(a, R.id.count6View));
		String d = detail(a);
		// Each end time is start plus the 10 minutes given to train, e.g. 08:00 gives 08:10.
		assertTrue(d, d.startsWith(today + "|基础体验|已训练2次|") && d.contains("|08:00|08:10|") && d.contains("|20:00|20:10|"));
		a.findViewById(R.id.date6Layout).performClick();
		d = detail(a);
		assertTrue(d, d.startsWith(today.minusDays(1) + "|基础体验|已训练1次|") && d.contains("|09:30|09:40|"));

		// 月历
		a.findViewById(R.id.switchLayout).performClick();
		// Lets the view switch finish before visibility is checked.
		host.pass(300);
		assertFalse(a.findViewById(R.id.sevenView).isShown());
		assertEquals(2, dots(grid, today.getDayOfMonth()));
		tapDay(grid, today.getDayOfMonth());
		assertTrue(detail(a).startsWith(today + "|基础体验|已训练2次|"));

		// 翻回40天前那个月（每次等数据到，加载框挡着人也点不了），点那天；再翻回来
		LocalDate m = today.withDayOfMonth(1);
		// m tracks the month on screen, one tap per month back; if today is the 25th, 40 days back
		// lands in the previous month (one tap), and if it is the 5th, it lands two months back
		// (two taps).
		for (; !m.equals(old.withDayOfMonth(1)); m = m.minusMonths(1)) tap(a.findViewById(R.id.preMonthLayout));
		assertEquals(old.getMonthValue() + "月", text(a, R.id.monthTv));
		assertEquals(String.valueOf(old.getYear()), text(a, R.id.yearTv));
		assertEquals(1, dots(grid, old.getDayOfMonth()));
		tapDay(grid, old.getDayOfMonth());
		d = detail(a);
		assertTrue(d, d.startsWith(old + "|基础体验|已训练1次|") && d.contains("|07:15|07:25|"));
		// Reuses m, so exactly as many forward taps are made as backward ones.
		for (; !m.equals(today.withDayOfMonth(1)); m = m.plusMonths(1)) tap(a.findViewById(R.id.nextMonthLayout));
		assertEquals(today.getMonthValue() + "月", text(a, R.id.monthTv));
		assertEquals(2, dots(grid, today.getDayOfMonth()));

		// 年份往上拨一格：去年的这个月
		a.findViewById(R.id.yearLayout).performClick();
		Dialog picker = dialog();
		PickerView years = picker.findViewById(R.id.pick1);
		host.pass(100);
		assertEquals(String.valueOf(today.getYear()), years.getSelectedText());
		// The drag starts at the picker's vertical centre and moves up 4 px per event until the
		// selection leaves this year, or gives up once y is a full height above the top.
		float y = years.getHeight() / 2f;
		years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		while (years.getSelectedText().equals(String.valueOf(today.getYear())) && y > -years.getHeight())
			years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y -= 4, 0));
		years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
		// Gives the picker time to settle on the new value before it is read.
		host.pass(500);
		assertEquals(String.valueOf(today.getYear() - 1), years.getSelectedText());
		tap(picker.findViewById(R.id.sureBtn));
		assertEquals(String.valueOf(lastYear.getYear()), text(a, R.id.yearTv));
		// Only the year changes, so the month stays the current one; on 29 February, minusYears
		// gives the 28th, still in the same month.
		assertEquals(today.getMonthValue() + "月", text(a, R.id.monthTv));
		assertEquals(1, dots(grid, lastYear.getDayOfMonth()));
		tapDay(grid, lastYear.getDayOfMonth());
		d = detail(a);
		assertTrue(d, d.startsWith(lastYear + "|基础体验|已训练1次|") && d.contains("|21:00|21:10|"));
	}

	/** 列表第 i 个方案显示的文字（当前方案加“当前”） */
	private static String row(ProjectListActivity a, int i) {
		ListView list = a.findViewById(R.id.listView);
		View v = list.getAdapter().getView(i, null, list);
		// Builds the adapter's view for position i directly, so rows need not be on screen.
		return all(v) + (v.findViewById(R.id.curTagView).getVisibility() == View.VISIBLE ? "当前" : "");
	}

	private ProjectDetailActivity detailOf(ProjectListActivity a, int i) {
		((ListView) a.findViewById(R.id.listView)).performItemClick(null, i, i);
		ProjectDetailActivity d = host.reach(ProjectDetailActivity.class);
		// The detail page is read only once mainView becomes visible, meaning its data has been
		// shown.
		host.until(() -> d.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
		return d;
	}

	private static String detail(ProjectDetailActivity d) {
		return text(d, R.id.proNameTv) + "|" + text(d, R.id.proUseTv) + "|" + text(d, R.id.hardNameTv) + "|" + text(d, R.id.setCurTv);
	}

	/** 难度框里点 Gn */
	private void chooseHard(ProjectDetailActivity d, int n) {
		d.findViewById(R.id.hardLayout).performClick();
		// n counts from 1, so n = 3 picks hardNameTv3; values outside 1 to 5 throw out of bounds.
		int[] ids = {R.id.hardNameTv1, R.id.hardNameTv2, R.id.hardNameTv3, R.id.hardNameTv4, R.id.hardNameTv5};
		dialog().findViewById(ids[n - 1]).performClick();
		assertEquals("您确定要将方案难度设置为G" + n + "?", v3Content());
	}

	@Test
	public void plansAreListedDetailedSwitchedAndTheirDifficultyChanged() {
		ProjectListActivity a = open(ProjectListActivity.class);
		// Neither row is current at first, so both lack the trailing marker.
		assertEquals("全部方案|紧致计划||产后修复|", text(a, R.id.titleTv) + "|" + row(a, 0) + "|" + row(a, 1));
		ProjectDetailActivity d = detailOf(a, 0);
		assertEquals("紧致计划|已有12860人使用|G1难度|切换至此方案", detail(d));
		// 改难度：取消不变；确认 G3（也成了当前方案）
		chooseHard(d, 2);
		v3Cancel();
		chooseHard(d, 3);
		then(Jobs::v3Confirm);
		assertEquals("成功修改当前难度", ShadowToast.getTextOfLatestToast());
		// Confirming a difficulty also makes this plan current, so the user count goes from 12860
		// to 12861.
		host.until(() -> detail(d).equals("紧致计划|已有12861人使用|G3难度|正在使用本方案"));
		assertFalse(d.findViewById(R.id.setCurTv).isEnabled());
		then(() -> d.findViewById(R.id.backLayout).performClick());
		host.reach(ProjectListActivity.class);
		assertEquals("紧致计划|已训练1天|当前", row(a, 0));

		// 切换到另一个方案：列表随之关上
		detailOf(a, 1).findViewById(R.id.setCurTv).performClick();
		assertEquals("您确定要将此方案设置为当前方案吗?", v3Content());
		then(Jobs::v3Confirm);
		assertEquals("置为当前方案成功", ShadowToast.getTextOfLatestToast());
		host.settle();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ProjectListActivity b = open(ProjectListActivity.class);
		assertEquals("紧致计划||产后修复|已训练1天|当前", row(b, 0) + "|" + row(b, 1));
		// Row 0 is no longer current, so its count is back to 12860, yet it still shows G3: each
		// plan keeps its own difficulty.
		assertEquals("紧致计划|已有12860人使用|G3难度|切换至此方案", detail(detailOf(b, 0))); // 难度各方案各自保留
	}

	/** 从方案列表打开匹配问卷的网页 */
	private WebView match(ProjectListActivity list) {
		list.findViewById(R.id.matchTv).performClick();
		return host.reach(ProjectMatchActivity.class).findViewById(R.id.webView);
	}

	@Test
	public void matchQuestionnaireAsksBeforeLeavingAndReportsAMatch() {
		ProjectListActivity a = open(ProjectListActivity.class);
		WebView web = match(a);
		ProjectMatchActivity m = (ProjectMatchActivity) web.getContext();
		assertEquals("方案匹配", text(m, R.id.titleTv));
		// The questionnaire URL carries the signed-in user's id.
		assertEquals(GServer.BASE + "h5/question?userid=" + user.userid, url(web));
		assertEquals("方案匹配问卷", pageTitle(web));
		// 答题中返回：提醒，“继续”留下
		js(web, "testBegin");
		m.onBackPressed();
		assertEquals("问卷未完成无法给您匹配方案哦", v3Content());
		v3Cancel();
		js(web, "restartNoticeAndroid");
		host.idle();
		// The title follows the page once the restart notice is sent.
		assertEquals("问卷", text(m, R.id.titleTv));
		// 出结果后返回：方案列表重取，列表返回 OK
		js(web, "testResultPageForAndroid");
		host.idle();
		assertEquals("测评结果", text(m, R.id.titleTv));
		then(() -> m.findViewById(R.id.backLayout).performClick());
		host.reach(ProjectListActivity.class);
		// After a result page, the list returns OK when left.
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		host.settle();

		// “去训练”：关掉这些界面回到首页
		ProjectListActivity b = open(ProjectListActivity.class);
		// The page's try-exercise call must go straight to the main tab and finish the list.
		js(match(b), "tryExciseForAndroid");
		host.reach(MainTabActivity.class);
		assertTrue(b.isFinishing());
	}

	@Test
	public void helpCentreOpensKnowledgePagesAndVideos() {
		HelpActivity a = open(HelpActivity.class);
		LinearLayout know = a.findViewById(R.id.knowLayout);
		assertEquals("什么是盆底肌|如何正确收缩盆底肌|训练多久能见效|训练注意事项|", all(know));

		// 知识网页：标题用网页的（宿主把网页标题交给 WebChromeClient）
		know.getChildAt(1).performClick();
		HelpKnowActiivty k = host.reach(HelpKnowActiivty.class);
		WebView web = k.findViewById(R.id.webView);
		assertEquals(GServer.BASE + "api/helpPage?i=1", url(web));
		// The page title is handed to the chrome client by hand, and the activity title must take
		// it over.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle(web));
		assertEquals("如何正确收缩盆底肌", text(k, R.id.titleTv));
		k.findViewById(R.id.titleBackLayout).performClick();
		host.reach(HelpActivity.class);

		// 视频：从第二个看起，上一个、下一个，最后一个放完再按就结束
		LinearLayout videos = a.findViewById(R.id.videoLayout);
		assertEquals("训练视频1|训练视频2|训练视频3|", all(videos));
		// Starts at the second video; previous goes to 1, then next twice reaches 3.
		videos.getChildAt(1).performClick();
		HelpVideoActivity v = host.reach(HelpVideoActivity.class);
		VideoView player = v.findViewById(R.id.videoView1);
		assertTrue(shadowOf(player).getVideoURIString().endsWith("help_2.mp4"));
		v.findViewById(R.id.preTv).performClick();
		assertTrue(shadowOf(player).getVideoURIString().endsWith("help_1.mp4"));
		v.findViewById(R.id.nextTv).performClick();
		v.findViewById(R.id.nextTv).performClick();
		assertTrue(shadowOf(player).getVideoURIString().endsWith("help_3.mp4"));
		// On the last video the next button's label changes to the end text.
		assertEquals("观看结束", text(v, R.id.nextTv));
		// Completion swaps the state icon to the replay drawable.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertEquals(R.drawable.replay, shadowOf(((ImageView) v.findViewById(R.id.videoStateIv)).getDrawable()).getCreatedFromResId());
		v.findViewById(R.id.nextTv).performClick();
		host.reach(HelpActivity.class);
		// Pressing next after the last video leaves the screen and records the tutorial as read.
		assertTrue(SPUtils.isReadVideoTutorial(a));
	}

	@Test
	public void webPageShowsTitlesAndSharesOnlyWhenAsked() {
		// 关于 → 加入我们：标题由调用方给，没有分享
		open(AboutActivity.class).findViewById(R.id.joinTv).performClick();
		HelpDetailActivity d = host.reach(HelpDetailActivity.class);
		assertEquals("加入我们", text(d, R.id.titleTv));
		assertEquals("加入我们", pageTitle(d.findViewById(R.id.webView)));
		// Without share extras the share button stays hidden.
		assertFalse(d.findViewById(R.id.rightBut).isShown());
		d.findViewById(R.id.backBut).performClick();
		host.reach(AboutActivity.class);

		// 知识链接（照 SlideScienceFragment 打开）：能分享这个网页
		String url = ApiService.getRequestUrl("h5/knowledge");
		// Same extras as the knowledge slide sends, including the share title, so the share button
		// must show.
		HelpDetailActivity w = host.start(new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
				.putExtra("help_detail", url).putExtra("title", "知识链接").putExtra("isshare", "").putExtra("sharetitle", "盆底肌小知识"));
		assertEquals("知识链接", text(w, R.id.titleTv));
		assertEquals(url, url(w.findViewById(R.id.webView)));
		assertTrue(w.findViewById(R.id.rightBut).isShown());
		w.findViewById(R.id.rightBut).performClick();
		shareTo("微信朋友圈");
		// Shares the page URL under the given share title.
		assertEquals(url + "|盆底肌小知识", ShareAction.getLastShared().getTargetUrl() + "|" + ShareAction.getLastShared().getTitle());
		assertEquals("WEIXIN_CIRCLE 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	/** 服务器的训练状态里记下 weeksAgo 周前的一次挑战 */
	private static void challenge(Store.User u, int weeksAgo, float seconds) throws Exception {
		// The two-argument constructor is not public, so it is reached by reflection.
		java.lang.reflect.Constructor<Training.Chal> c = Training.Chal.class.getDeclaredConstructor(float.class, String.class);
		c.setAccessible(true);
		// Stored as weeksAgo weeks before today at 20:00, in the same text format the server uses.
		Training.of(u).challenges.add(c.newInstance(seconds, LocalDate.now().minusWeeks(weeksAgo) + " 20:00:00"));
	}

	/** 柱状图上的每一周：成绩|年|周| */
	private List<String> bars(ChallegeCardActivity a) {
		// Waits for the chart to lay out; only children with a scoreTv are bars, others are
		// skipped.
		host.pass(300);
		RecyclerView chart = a.findViewById(R.id.chartView);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < chart.getChildCount(); i++)
			if (chart.getChildAt(i).findViewById(R.id.scoreTv) != null) out.add(all(chart.getChildAt(i)));
		return out;
	}

	private static String week(LocalDate d) {
		// Uses ISO week-based year and week, so a day in late December may read as the next year's
		// week 1.
		return d.get(WeekFields.ISO.weekBasedYear()) + "年|第" + d.get(WeekFields.ISO.weekOfWeekBasedYear()) + "周|";
	}

	/** 按开始，等秒表走过 1 秒，按结束 */
	private void hold(StartChallegeActivity s) {
		s.findViewById(R.id.sureTv).performClick();
		assertEquals("结束", text(s, R.id.sureTv));
		// Waits until the stopwatch shows at least one whole second.
		host.until(() -> !text(s, R.id.secondTv).equals("0"));
		s.findViewById(R.id.sureTv).performClick();
	}

	@Test
	public void holdChallengeIsTimedSubmittedAndShownByWeek() throws Exception {
		LocalDate now = LocalDate.now();
		challenge(user, 2, 35.5f);
		challenge(user, 1, 30f);
		// Two results in the same week show as one bar with the best, 42.25.
		challenge(user, 1, 42.25f); // 同一周取最好的
		ChallegeCardActivity a = open(ChallegeCardActivity.class);
		assertEquals("今天是本年度的第" + now.get(WeekFields.ISO.weekOfWeekBasedYear()) + "周", text(a, R.id.nowTv));
		// Rank is empty until this user submits.
		assertEquals("", text(a, R.id.positionTv));
		// Bars run oldest week first, scores with two decimals.
		assertEquals(List.of("35.50秒|" + week(now.minusWeeks(2)), "42.25秒|" + week(now.minusWeeks(1))), bars(a));

		// 秒表：开始、结束、确认提交；列表多了本周
		a.findViewById(R.id.challegeLv).performClick();
		StartChallegeActivity s = host.reach(StartChallegeActivity.class);
		hold(s);
		// msecondTv reads like ".47", so substring(1, 3) keeps "47" and the result reads "1.47".
		String result = text(s, R.id.secondTv) + "." + text(s, R.id.msecondTv).substring(1, 3);
		assertEquals("挑战成绩为" + result + "秒, 确认提交?", v3Content());
		then(Jobs::v3Confirm);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		host.reach(ChallegeCardActivity.class);
		// Only this user has a result this week, so rank 1.
		host.until(() -> text(a, R.id.positionTv).equals("1"));
		assertEquals(3, bars(a).size());
		assertTrue(bars(a).contains(result + "秒|" + week(now)));
	}

	@Test
	public void challengeCanBeResetCancelledOrLeftZeroIsRefusedAndRankIsByBest() throws Exception {
		ChallegeCardActivity a = open(ChallegeCardActivity.class);
		// The prompt is visible while the user has no results.
		assertEquals(View.VISIBLE, a.findViewById(R.id.dataPromptTv).getVisibility());
		a.findViewById(R.id.challegeLv).performClick();
		StartChallegeActivity s = host.reach(StartChallegeActivity.class);
		// 结束后不提交：归零；计时中按重置也归零
		hold(s);
		v3Cancel();
		// Cancelling the submit resets the display to zero.
		assertEquals("0|.00秒", text(s, R.id.secondTv) + "|" + text(s, R.id.msecondTv));
		s.findViewById(R.id.sureTv).performClick();
		// Reset while timing goes back to the start state.
		s.findViewById(R.id.cancleTv).performClick();
		assertEquals("开始|0", text(s, R.id.sureTv) + "|" + text(s, R.id.secondTv));
		// 0 秒：服务器不收，留在秒表
		s.findViewById(R.id.sureTv).performClick();
		// Start then immediate stop gives 0.00, which the server refuses, and the stopwatch stays
		// open.
		s.findViewById(R.id.sureTv).performClick();
		assertEquals("挑战成绩为0.00秒, 确认提交?", v3Content());
		then(Jobs::v3Confirm);
		assertEquals("挑战成绩无效", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// 挑战中返回：先问，确认就离开
		s.findViewById(R.id.sureTv).performClick();
		// Back while timing asks first; confirming leaves without submitting.
		s.findViewById(R.id.backLv).performClick();
		assertEquals("挑战中，确认退出？", v3Content());
		v3Confirm();
		host.reach(ChallegeCardActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.dataPromptTv).getVisibility()); // 什么也没交

		// 别人本周憋得更久：我提交后排第二，柱子只有本周一根
		challenge(store.addUser("13800000135", "123456"), 0, 99f);
		a.findViewById(R.id.challegeLv).performClick();
		hold(host.reach(StartChallegeActivity.class));
		then(Jobs::v3Confirm);
		host.reach(ChallegeCardActivity.class);
		host.until(() -> text(a, R.id.positionTv).equals("2"));
		assertEquals(1, bars(a).size());
	}
}
