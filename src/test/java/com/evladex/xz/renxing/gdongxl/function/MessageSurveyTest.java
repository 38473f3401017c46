package com.evladex.xz.renxing.gdongxl.function;

import static com.evladex.xz.renxing.gdongxl.function.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.message.MessageDetailActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.function.survey.SurveyActivity;
import com.evladex.xz.renxing.gdongxl.function.survey.SurveyWebActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.umeng.socialize.ShareAction;
import com.warmtel.android.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;

/** J31 消息列表/详情（分页、已读），J32 问卷列表与问卷网页（页面的脚本调用由测试代为发出） */
@RunWith(RobolectricTestRunner.class)
public class MessageSurveyTest {

	private Host host;
	private Store store;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		host = new Host();
	}

	/** 列表第 position 行（0 是第一条消息）显示的标题 */
	private static TextView row(XListView list, int position) {
		ListAdapter ad = list.getAdapter();
		return (TextView) ad.getView(position + 1, null, list).findViewById(R.id.textTv);
	}

	private static int rows(XListView list) {
		return list.getAdapter().getCount() - 2; // 头、尾各一行
	}

	@Test
	public void messagesArePagedOpenedAndStayRead() {
		Store.User u = Host.signedIn("13800000031"); // 新用户自带一条欢迎消息
		for (int i = 1; i <= 33; i++) store.addMessage(u.userid, "通知" + i, "第" + i + "条内容", "");
		Store.Msg shared = store.addMessage(u.userid, "活动", "来参加活动", GServer.BASE + "h5/share_download");

		MessageListActivity a = host.start(MessageListActivity.class);
		Screen.answered(host, 0);
		XListView list = a.findViewById(R.id.listView);
		assertEquals(30, rows(list));
		assertEquals("活动", row(list, 0).getText().toString());
		Screen.then(host, list::startLoadMore); // 拉到底，第二页
		assertEquals(35, rows(list));
		assertEquals("欢迎加入G动", row(list, 34).getText().toString());

		// 打开第一条：详情，服务器记下已读；有链接才有分享
		list.performItemClick(list.getChildAt(1), 1, 1);
		MessageDetailActivity d = host.reach(MessageDetailActivity.class);
		assertEquals("活动", text(d, R.id.textView1));
		assertEquals("      来参加活动", text(d, R.id.textView2));
		assertEquals(Store.time(shared.sendTime), text(d, R.id.textView3));
		host.until(() -> u.readMessages.contains(shared.id));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rightView).getVisibility());
		d.findViewById(R.id.rightView).performClick();
		pick("微信");
		assertEquals(shared.url + "?userid=" + u.userid, ShareAction.getLastShared().getTargetUrl());
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.leftView).performClick();
		host.reach(MessageListActivity.class);
		assertEquals(0xFF999999, row(list, 0).getCurrentTextColor());
		assertEquals(0xFF333333, row(list, 1).getCurrentTextColor());

		// 再打开列表：已读来自服务器；没有链接的消息不给分享
		a.findViewById(R.id.leftView).performClick();
		MessageListActivity[] again = {null};
		Screen.then(host, () -> again[0] = host.start(MessageListActivity.class));
		XListView list2 = again[0].findViewById(R.id.listView);
		assertEquals(0xFF999999, row(list2, 0).getCurrentTextColor());
		list2.performItemClick(null, 2, 2);
		MessageDetailActivity d2 = host.reach(MessageDetailActivity.class);
		assertEquals("通知33", text(d2, R.id.textView1));
		assertEquals(View.INVISIBLE, d2.findViewById(R.id.rightView).getVisibility());
	}

	@Test
	public void refreshFindsNewMessagesAndAFailedPageIsLoadedAgain() {
		store.newUserCouponDays = 0;
		Store.User u = Host.signedIn("13800000131");
		MessageListActivity a = host.start(MessageListActivity.class);
		Screen.answered(host, 0);
		XListView list = a.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.promptTv).getVisibility());

		// 来了消息，下拉刷新就能看到
		for (int i = 1; i <= 31; i++) store.addMessage(u.userid, "通知" + i, "内容", "");
		Screen.then(host, list::startRefresh);
		assertEquals(30, rows(list));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.promptTv).getVisibility());

		// 加载第二页时掉线：这一页没拿到；恢复后再拉一次拿到的还是第二页
		String token = com.evladex.xz.renxing.gdongxl.utils.SPUtils.getToken(a).getAccess_token();
		long expires = store.tokens.get(token).expiresAt;
		store.expireToken(token);
		Screen.then(host, list::startLoadMore);
		assertEquals(30, rows(list));
		store.tokens.get(token).expiresAt = expires;
		Screen.then(host, list::startLoadMore);
		assertEquals(31, rows(list));
		assertEquals("通知1", row(list, 30).getText().toString());
	}

	/** 问卷列表里第 i 份问卷那一行 */
	private static View survey(SurveyActivity a, int i) {
		return ((LinearLayout) ((LinearLayout) a.findViewById(R.id.surveysView)).getChildAt(0)).getChildAt(i);
	}

	private static int checkIcon(View row) {
		return org.robolectric.Shadows.shadowOf(((ImageView) row.findViewById(R.id.checkIv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void surveyIsFilledOnItsPageAndTheListCountsIt() {
		Store.User u = Host.signedIn("13800000032");
		SurveyActivity[] s = {null};
		Screen.then(host, () -> s[0] = host.start(SurveyActivity.class));
		SurveyActivity a = s[0];
		assertEquals("共2份问卷", text(a, R.id.totalNumTv));
		assertEquals("已完成0份问卷", text(a, R.id.checkedNumTv));
		assertEquals("完成问卷即可获得会员礼券", text(a, R.id.surveymemoTv));
		View first = survey(a, 0);
		assertEquals("G动用户基础问卷|完成后奖励3天礼券|共10个问题，预计耗时5分钟|", Screen.all(first));
		assertEquals(R.drawable.icon_unchecked, checkIcon(first));

		// 打开问卷网页：地址带上用户，服务器有这一页
		first.findViewById(R.id.mainView).performClick();
		SurveyWebActivity w = host.reach(SurveyWebActivity.class);
		assertEquals("G动用户基础问卷", text(w, R.id.titleTv));
		WebView web = w.findViewById(R.id.webView);
		assertEquals(GServer.BASE + "h5/survey_1?userid=" + u.userid, Screen.url(web));
		assertEquals("G动", Screen.pageTitle(Screen.url(web)));
		// 页面：开始答题，交卷（页面把答案交给服务器），通知完成，进结果页
		Screen.js(web, "testBegin");
		store.finishSurvey(u, 1);
		Screen.js(web, "finishNoticeAndroid");
		Screen.then(host, () -> Screen.js(web, "testResultPageForAndroid"));
		host.reach(SurveyActivity.class);
		assertEquals("已完成1份问卷", text(a, R.id.checkedNumTv));
		assertEquals(R.drawable.icon_checked, checkIcon(survey(a, 0)));
		assertEquals(R.drawable.icon_unchecked, checkIcon(survey(a, 1)));
		assertTrue(store.messagesFor(u.userid).get(0).content.contains("《G动用户基础问卷》"));
	}

	@Test
	public void leavingAnUnfinishedSurveyAsksFirstAndTryExciseGoesHome() {
		Host.signedIn("13800000132");
		SurveyActivity[] s = {null};
		Screen.then(host, () -> s[0] = host.start(SurveyActivity.class));
		survey(s[0], 1).findViewById(R.id.mainView).performClick();
		SurveyWebActivity w = host.reach(SurveyWebActivity.class);
		WebView web = w.findViewById(R.id.webView);
		// 答题中按返回：提醒，继续留在页面
		Screen.js(web, "testBegin");
		w.onBackPressed();
		assertEquals("问卷未完成无法获得礼券哦", Screen.v3Content());
		Screen.v3Cancel();
		assertFalse(w.isFinishing());
		// 重新答题后再返回：退出，不算完成
		Screen.js(web, "restartNoticeAndroid");
		host.idle();
		assertEquals("问卷", text(w, R.id.titleTv));
		w.findViewById(R.id.titleBackLayout).performClick();
		assertEquals("问卷未完成无法获得礼券哦", Screen.v3Content());
		Screen.then(host, Screen::v3Confirm);
		host.reach(SurveyActivity.class);
		assertEquals("已完成0份问卷", text(s[0], R.id.checkedNumTv));

		// 页面上“再测一次”后可以直接返回；“去训练”关掉这些界面回到首页
		survey(s[0], 1).findViewById(R.id.mainView).performClick();
		SurveyWebActivity w2 = host.reach(SurveyWebActivity.class);
		WebView web2 = w2.findViewById(R.id.webView);
		Screen.js(web2, "testBegin");
		Screen.js(web2, "testAgainForAndroid");
		host.idle();
		assertEquals("问卷", text(w2, R.id.titleTv));
		Screen.js(web2, "tryExciseForAndroid");
		host.reach(MainTabActivity.class);
		assertTrue(w2.isFinishing() && s[0].isFinishing());
	}

	/** 分享面板上点一个平台 */
	private void pick(String label) {
		View board = Screen.dialog().getWindow().getDecorView();
		clickText(board, label);
		host.idle();
	}

	private static boolean clickText(View v, String label) {
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), label)) return true;
		return false;
	}
}
