package com.evladex.xz.renxing.gdongxl.function;

import static com.evladex.xz.renxing.gdongxl.function.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectDetailActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectListActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectMatchActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** J37 方案列表、详情、切换方案、修改难度；J38 方案匹配问卷（页面的脚本调用由测试代为发出） */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	private Host host;
	private Store.User user;

	@Before
	public void setUp() {
		GServer.start();
		host = new Host();
		user = Host.signedIn("13800000037");
	}

	private ProjectListActivity openList() {
		ProjectListActivity[] l = {null};
		Screen.then(host, () -> l[0] = host.start(ProjectListActivity.class));
		return l[0];
	}

	/** 列表第 i 个方案显示的文字（名字，当前方案还有“已训练N天”） */
	private static String row(ProjectListActivity a, int i) {
		ListView list = a.findViewById(R.id.listView);
		View v = list.getAdapter().getView(i, null, list);
		return Screen.all(v) + (v.findViewById(R.id.curTagView).getVisibility() == View.VISIBLE ? "当前" : "");
	}

	private ProjectDetailActivity open(ProjectListActivity a, int i) {
		ListView list = a.findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(i), i, i);
		ProjectDetailActivity d = host.reach(ProjectDetailActivity.class);
		host.until(() -> d.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
		return d;
	}

	/** 难度框里点 Gn，再确认 */
	private void chooseHard(ProjectDetailActivity d, int n) {
		d.findViewById(R.id.hardLayout).performClick();
		View box = Screen.dialog().getWindow().getDecorView();
		int[] ids = {R.id.hardNameTv1, R.id.hardNameTv2, R.id.hardNameTv3, R.id.hardNameTv4, R.id.hardNameTv5};
		box.findViewById(ids[n - 1]).performClick();
		assertEquals("您确定要将方案难度设置为G" + n + "?", Screen.v3Content());
	}

	@Test
	public void plansAreListedDetailedSwitchedAndTheirDifficultyChanged() {
		ProjectListActivity a = openList();
		assertEquals("全部方案", text(a, R.id.titleTv));
		assertEquals("紧致计划|", row(a, 0));
		assertEquals("产后修复|", row(a, 1));

		// 详情：名字、人数、难度、简介
		ProjectDetailActivity d = open(a, 0);
		assertEquals("紧致计划", text(d, R.id.proNameTv));
		assertEquals("已有12860人使用", text(d, R.id.proUseTv));
		assertEquals("G1难度", text(d, R.id.hardNameTv));
		assertTrue(text(d, R.id.proInfoTv).startsWith("       针对盆底肌松弛"));
		assertEquals("切换至此方案", text(d, R.id.setCurTv));
		// 改难度：取消不变，确认改成 G3（这个方案也就成了当前方案）
		chooseHard(d, 2);
		Screen.v3Cancel();
		assertEquals(1, Training.of(user).hard(gserver.Catalog.get().project(1)));
		chooseHard(d, 3);
		Screen.then(host, Screen::v3Confirm);
		assertEquals("成功修改当前难度", ShadowToast.getTextOfLatestToast());
		host.until(() -> text(d, R.id.hardNameTv).equals("G3难度"));
		assertEquals("正在使用本方案", text(d, R.id.setCurTv));
		assertFalse(d.findViewById(R.id.setCurTv).isEnabled());
		assertEquals("已有12861人使用", text(d, R.id.proUseTv));
		Screen.then(host, () -> d.findViewById(R.id.backLayout).performClick());
		host.reach(ProjectListActivity.class);
		assertEquals("紧致计划|已训练1天|当前", row(a, 0));

		// 切换到另一个方案：列表也随之关上
		ProjectDetailActivity d2 = open(a, 1);
		d2.findViewById(R.id.setCurTv).performClick();
		assertEquals("您确定要将此方案设置为当前方案吗?", Screen.v3Content());
		Screen.then(host, Screen::v3Confirm);
		assertEquals("置为当前方案成功", ShadowToast.getTextOfLatestToast());
		host.settle();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, Training.of(user).curPro);

		ProjectListActivity again = openList();
		assertEquals("紧致计划|", row(again, 0));
		assertEquals("产后修复|已训练1天|当前", row(again, 1));
		ProjectDetailActivity d3 = open(again, 0);
		assertEquals("G3难度", text(d3, R.id.hardNameTv)); // 每个方案的难度各自保留
		assertEquals("切换至此方案", text(d3, R.id.setCurTv));
	}

	@Test
	public void matchQuestionnaireAsksBeforeLeavingAndReportsAMatch() {
		ProjectListActivity a = openList();
		a.findViewById(R.id.matchTv).performClick();
		ProjectMatchActivity m = host.reach(ProjectMatchActivity.class);
		assertEquals("方案匹配", text(m, R.id.titleTv));
		WebView web = m.findViewById(R.id.webView);
		assertEquals(GServer.BASE + "h5/question?userid=" + user.userid, Screen.url(web));
		assertEquals("方案匹配问卷", Screen.pageTitle(Screen.url(web)));

		// 答题中返回：提醒，继续留下
		Screen.js(web, "testBegin");
		m.onBackPressed();
		assertEquals("问卷未完成无法给您匹配方案哦", Screen.v3Content());
		Screen.v3Cancel();
		assertFalse(m.isFinishing());
		Screen.js(web, "restartNoticeAndroid");
		host.idle();
		assertEquals("问卷", text(m, R.id.titleTv));
		// 出结果后返回：匹配完成，方案列表重新取
		Screen.js(web, "testResultPageForAndroid");
		host.idle();
		assertEquals("测评结果", text(m, R.id.titleTv));
		Screen.then(host, () -> m.findViewById(R.id.backLayout).performClick());
		host.reach(ProjectListActivity.class);
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		host.settle();

		// 未完成时选“退出”：不算匹配
		ProjectListActivity b = openList();
		b.findViewById(R.id.matchTv).performClick();
		ProjectMatchActivity m2 = host.reach(ProjectMatchActivity.class);
		WebView web2 = m2.findViewById(R.id.webView);
		Screen.js(web2, "testBegin");
		m2.findViewById(R.id.backLayout).performClick();
		Screen.v3Confirm();
		host.reach(ProjectListActivity.class);
		b.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
		host.settle();

		// “再测一次”、“去训练”：关掉这些界面回到首页
		ProjectListActivity c = openList();
		c.findViewById(R.id.matchTv).performClick();
		ProjectMatchActivity m3 = host.reach(ProjectMatchActivity.class);
		WebView web3 = m3.findViewById(R.id.webView);
		Screen.js(web3, "testAgainForAndroid");
		Screen.js(web3, "finishNoticeAndroid");
		Screen.js(web3, "tryExciseForAndroid");
		host.reach(MainTabActivity.class);
		assertTrue(m3.isFinishing() && c.isFinishing());
	}
}
