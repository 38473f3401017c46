/*
 * Tests the messaging, survey, invite and G-bean exchange screens against an in-process server,
 * mostly through then, open and tap from Jobs. Message tests cover paging by 30, opening a
 * message, the read mark stored on the server, sharing, refresh and a retried page after the token
 * expires. Survey tests call the page's script methods through the bridge and check the
 * unfinished-exit prompt and completion. Invite tests check the rules, the QR code, the shared
 * link and retrying when the code is missing. Exchange tests check the local bean check, the
 * server refusal and the coupon delivered by message.
 */
package com.evladex.xz.renxing.gdongxl.function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageDetailActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.function.share.InviteCardActivity;
import com.evladex.xz.renxing.gdongxl.function.survey.SurveyActivity;
import com.evladex.xz.renxing.gdongxl.function.survey.SurveyWebActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.umeng.socialize.ShareAction;
import com.warmtel.android.xlistview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gserver.GServer;
import gserver.Store;

/** 消息（分页、详情、已读），问卷（页面的脚本调用由测试代为发出），邀请好友，G豆兑换会员天数 */
public class SocialTest extends Jobs {


	/** 列表第 i 条消息（0 起）那一行的标题 */
	private static TextView row(XListView list, int i) {
		// Position i+1 skips the header row.
		return list.getAdapter().getView(i + 1, null, list).findViewById(R.id.textTv);
	}

	private static int rows(XListView list) {
		return list.getAdapter().getCount() - 2; // 头、尾各一行
	}

	@Test
	public void messagesArePagedOpenedAndStayRead() {
		// The welcome message plus 33 notices plus this one make 35 messages.
		Store.User u = Host.signedIn("13800000031"); // 新用户自带一条欢迎消息
		for (int i = 1; i <= 33; i++) store.addMessage(u.userid, "通知" + i, "内容" + i, "");
		Store.Msg news = store.addMessage(u.userid, "活动", "来参加活动", GServer.BASE + "h5/share_download");

		MessageListActivity a = open(MessageListActivity.class);
		XListView list = a.findViewById(R.id.listView);
		// Pages hold 30 messages, newest first, so the last one added is at the top.
		assertEquals(30, rows(list));
		assertEquals("活动", row(list, 0).getText().toString());
		// The second page adds the remaining 5, and the welcome message ends up last at index 34.
		then(list::startLoadMore); // 拉到底：第二页
		assertEquals(35, rows(list));
		assertEquals("欢迎加入G动", row(list, 34).getText().toString());

		// 打开第一条：服务器记下已读；有链接才能分享
		list.performItemClick(list.getChildAt(1), 1, 1);
		MessageDetailActivity d = host.reach(MessageDetailActivity.class);
		// The body is shown with six leading spaces.
		assertEquals("活动|      来参加活动|" + Store.time(news.sendTime), text(d, R.id.textView1) + "|" + text(d, R.id.textView2) + "|" + text(d, R.id.textView3));
		// The read mark is stored on the server after a request, so the test waits for it.
		host.until(() -> u.readMessages.contains(news.id));
		assertTrue(d.findViewById(R.id.rightView).isShown());
		d.findViewById(R.id.rightView).performClick();
		shareTo("微信");
		// The shared link is the message's URL with the user id appended.
		assertEquals(news.url + "?userid=" + u.userid, ShareAction.getLastShared().getTargetUrl());
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.leftView).performClick();
		host.reach(MessageListActivity.class);
		// The opened message turns gray 0xFF999999, while unread ones stay 0xFF333333.
		assertEquals(0xFF999999, row(list, 0).getCurrentTextColor());
		assertEquals(0xFF333333, row(list, 1).getCurrentTextColor());

		// 再打开列表：已读来自服务器；没有链接的消息不给分享
		a.findViewById(R.id.leftView).performClick();
		XListView list2 = open(MessageListActivity.class).findViewById(R.id.listView);
		assertEquals(0xFF999999, row(list2, 0).getCurrentTextColor());
		// Position 2 is the second message, the newest notice.
		list2.performItemClick(null, 2, 2);
		MessageDetailActivity d2 = host.reach(MessageDetailActivity.class);
		assertEquals("通知33", text(d2, R.id.textView1));
		// A message without a link hides the share button.
		assertEquals(View.INVISIBLE, d2.findViewById(R.id.rightView).getVisibility());
	}

	@Test
	public void refreshFindsNewMessagesAndAFailedPageIsLoadedAgain() {
		// Set before signing in; this test expects the list to start empty with the prompt shown.
		store.newUserCouponDays = 0;
		Store.User u = Host.signedIn("13800000131");
		MessageListActivity a = open(MessageListActivity.class);
		XListView list = a.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.promptTv).getVisibility());

		// 来了消息，下拉刷新就能看到
		for (int i = 1; i <= 31; i++) store.addMessage(u.userid, "通知" + i, "内容", "");
		// Refresh brings the first 30 of the 31 new messages.
		then(list::startRefresh);
		assertEquals(30, rows(list));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.promptTv).getVisibility());

		// 取第二页时掉线：没拿到；恢复后再拉，拿到的还是第二页
		Runnable online = offline();
		then(list::startLoadMore);
		assertEquals(30, rows(list));
		// Once the token is restored, loading more must ask for page two again, not page three.
		online.run();
		then(list::startLoadMore);
		assertEquals(31, rows(list));
		// Index 30 holds the oldest message, "通知1".
		assertEquals("通知1", row(list, 30).getText().toString());
	}

	/** 问卷列表里第 i 份问卷那一行，和它的勾 */
	private static View survey(SurveyActivity a, int i) {
		// Rows sit inside the first child layout of surveysView.
		return ((LinearLayout) ((LinearLayout) a.findViewById(R.id.surveysView)).getChildAt(0)).getChildAt(i);
	}

	private static int check(View row) {
		// Returns the resource the check image was inflated from.
		return shadowOf(((ImageView) row.findViewById(R.id.checkIv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void surveyIsFilledOnItsPageAndLeavingUnfinishedAsksFirst() {
		Store.User u = Host.signedIn("13800000032");
		SurveyActivity a = open(SurveyActivity.class);
		assertEquals("共2份问卷|已完成0份问卷|完成问卷即可获得会员礼券",
				text(a, R.id.totalNumTv) + "|" + text(a, R.id.checkedNumTv) + "|" + text(a, R.id.surveymemoTv));
		// all joins the row's visible texts, each followed by "|".
		assertEquals("G动用户基础问卷|完成后奖励3天礼券|共10个问题，预计耗时5分钟|", all(survey(a, 0)));
		assertEquals(R.drawable.icon_unchecked, check(survey(a, 0)));

		// 问卷网页：地址带上用户，服务器有这一页
		survey(a, 0).findViewById(R.id.mainView).performClick();
		SurveyWebActivity w = host.reach(SurveyWebActivity.class);
		assertEquals("G动用户基础问卷", text(w, R.id.titleTv));
		WebView web = w.findViewById(R.id.webView);
		// The survey URL carries the user id.
		assertEquals(GServer.BASE + "h5/survey_1?userid=" + u.userid, url(web));
		assertEquals("G动", pageTitle(web));
		// 答题中返回：提醒，“继续”留下；重新答题后“退出”，不算完成
		js(web, "testBegin");
		// After testBegin, back asks before leaving.
		w.onBackPressed();
		assertEquals("问卷未完成无法获得礼券哦", v3Content());
		v3Cancel();
		// The restart notice resets the title to "问卷".
		js(web, "restartNoticeAndroid");
		host.idle();
		assertEquals("问卷", text(w, R.id.titleTv));
		w.findViewById(R.id.titleBackLayout).performClick();
		// Confirming the exit sends a request, so then waits for it.
		then(Jobs::v3Confirm);
		host.reach(SurveyActivity.class);
		assertEquals("已完成0份问卷", text(a, R.id.checkedNumTv));

		// 再来：交卷（页面把答案交给服务器），通知完成，进结果页就回到列表
		survey(a, 0).findViewById(R.id.mainView).performClick();
		WebView web2 = host.reach(SurveyWebActivity.class).findViewById(R.id.webView);
		js(web2, "testBegin");
		// Survey 1 is recorded as finished on the server before the page sends its finish notice.
		store.finishSurvey(u, 1);
		js(web2, "finishNoticeAndroid");
		// The result-page call triggers a list reload, which then waits for.
		then(() -> js(web2, "testResultPageForAndroid"));
		host.reach(SurveyActivity.class);
		assertEquals("已完成1份问卷", text(a, R.id.checkedNumTv));
		// Only the finished survey is checked.
		assertEquals(R.drawable.icon_checked, check(survey(a, 0)));
		assertEquals(R.drawable.icon_unchecked, check(survey(a, 1)));
		// The newest message names the finished survey.
		assertTrue(store.messagesFor(u.userid).get(0).content.contains("《G动用户基础问卷》"));

		// “再测一次”回到问卷；“去训练”关掉这些界面回到首页
		survey(a, 1).findViewById(R.id.mainView).performClick();
		SurveyWebActivity w3 = host.reach(SurveyWebActivity.class);
		// "Test again" restores the survey title on the same screen.
		js(w3.findViewById(R.id.webView), "testAgainForAndroid");
		host.idle();
		assertEquals("问卷", text(w3, R.id.titleTv));
		js(w3.findViewById(R.id.webView), "tryExciseForAndroid");
		host.reach(MainTabActivity.class);
		// "Go train" finishes both survey screens and lands on the main tab.
		assertTrue(w3.isFinishing() && a.isFinishing());
	}
	@Test
	public void inviteShowsRulesQrCodeAndSharesTheLink() {
		Store.User user = Host.signedIn("13800000033");
		InviteCardActivity a = open(InviteCardActivity.class);
		// The memo fills after the rules and then the code arrive.
		host.until(() -> text(a, R.id.memoTv).length() > 0); // 规则之后取邀请码
		assertEquals("邀请好友注册G动，双方均可获得G点奖励", text(a, R.id.memoTv));
		ImageView qr = a.findViewById(R.id.qrcodeIv);
		// Once the QR image loads, the icon stops accepting clicks.
		host.until(() -> qr.getDrawable() != null); // 二维码图片从服务器取来
		assertFalse(qr.isClickable());

		// 规则弹框：服务器的规则按 S 分行；点遮罩关掉
		a.findViewById(R.id.ruleTv).performClick();
		View pop = popup(a);
		assertEquals("1.把你的邀请码分享给好友\n2.好友通过邀请码注册成为G动用户，你获得50个G豆\n3.G豆可以兑换会员礼券", text(pop, R.id.ruleTv));
		pop.findViewById(R.id.maskView).performClick();
		host.idle();
		// Tapping the mask closes the popup.
		assertFalse(pop.isShown());

		// 分享的是服务器给的邀请链接
		a.findViewById(R.id.shareText).performClick();
		shareTo("QQ");
		// The shared link names this user as inviter.
		assertEquals(GServer.BASE + "h5/share_download?inviter=" + user.userid, ShareAction.getLastShared().getTargetUrl());
		assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.bonusInfo).performClick(); // G豆奖励 → 兑换
		host.reach(ExchangeActivity.class);
	}

	@Test
	public void withoutTheCodeTheIconRetriesAndNothingIsShared() {
		Host.signedIn("13800000133");
		// Expiring the token before opening makes the rules and code requests fail.
		Runnable online = offline(); // 取不到规则和邀请码
		InviteCardActivity a = open(InviteCardActivity.class);
		assertEquals("点击图标获取邀请码", text(a, R.id.memoTv));
		a.findViewById(R.id.bonusInfo).performClick();
		assertEquals("您还没有获取到邀请码", ShadowToast.getTextOfLatestToast());
		int dialogs = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.shareText).performClick();
		a.findViewById(R.id.ruleTv).performClick();
		// Without the code, share and rules open nothing.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		online.run(); // 点图标重取
		ImageView qr = a.findViewById(R.id.qrcodeIv);
		// The icon is clickable only while the code is missing, and clicking it retries.
		assertTrue(qr.isClickable());
		qr.performClick();
		host.until(() -> text(a, R.id.memoTv).startsWith("邀请好友"));
		assertFalse(qr.isClickable());
	}

	@Test
	public void beansBuyAMembershipCouponOnlyWhenThereAreEnough() {
		Store.User user = Host.signedIn("13800000036");
		ExchangeActivity a = open(ExchangeActivity.class);
		// A new user starts with 0 beans.
		assertEquals("G点兑换|0", text(a, R.id.titleTv) + "|" + text(a, R.id.totalgpointTv));
		assertEquals("需要100个G豆|兑换后增加7天时间|需要1500个G豆|兑换后增加180天时间", text(a, R.id.weekcostTv) + "|"
				+ text(a, R.id.weekcardinfoTv) + "|" + text(a, R.id.halfyearcostTv) + "|" + text(a, R.id.halfyearcardinfoTv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nulltagTv).getVisibility());
		// The week card needs 100 beans, so the app refuses locally.
		a.findViewById(R.id.weekcardTv).performClick(); // 豆不够
		assertEquals("G豆不足，无法兑换", ShadowToast.getTextOfLatestToast());

		// 攒够了豆（签到、邀请得来的），再进这一页
		user.gbeans = 350;
		// Beans are changed on the server, so the page is reopened to reload them.
		a.findViewById(R.id.backLayout).performClick();
		host.settle();
		ExchangeActivity b = open(ExchangeActivity.class);
		assertEquals("350", text(b, R.id.totalgpointTv));
		// The half-year card needs 1500, more than 350.
		b.findViewById(R.id.halfyearcardTv).performClick(); // 半年卡还是不够
		assertEquals("G豆不足，无法兑换", ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.monthcardTv).performClick();
		// The month card costs 300, which 350 covers.
		assertEquals("花费300个G豆兑换一张月卡?", v3Content());
		then(Jobs::v3Confirm);
		assertEquals("已经成功兑换礼券。\n请到我的消息中查看!", v3Content());
		// 350 − 300 leaves 50.
		assertEquals("50", text(b, R.id.totalgpointTv));
		then(Jobs::v3Confirm);

		// 兑换记录：展开，点进消息，读到礼券码（30天会员）
		assertEquals(View.INVISIBLE, b.findViewById(R.id.nulltagTv).getVisibility());
		b.findViewById(R.id.exchangerecordLayout).performClick();
		View records = b.findViewById(R.id.recordlistView);
		// The record's visible text ends with the spent amount and the card.
		assertTrue(all(records), all(records).endsWith("   花费300个G豆兑换月卡|"));
		// Tapping the records opens the message list after a request; its first row is then
		// clicked.
		tap(records);
		((XListView) host.reach(MessageListActivity.class).findViewById(R.id.listView)).performItemClick(null, 1, 1);
		MessageDetailActivity d = host.reach(MessageDetailActivity.class);
		assertEquals("G豆兑换成功", text(d, R.id.textView1));
		Matcher m = Pattern.compile("礼券码：(\\w+)").matcher(text(d, R.id.textView2));
		assertTrue(m.find());
		// The code in the message names a 30-day coupon on the server.
		assertEquals(30, store.coupon(m.group(1)).days);
	}

	@Test
	public void theServerRefusesWhenTheBeansAreGoneAndExplainsHowToGetThem() {
		Store.User user = Host.signedIn("13800000136");
		// The page loads showing 120 beans.
		user.gbeans = 120;
		ExchangeActivity a = open(ExchangeActivity.class);
		// With 20 beans now left on the server against a cost of 100, the server refuses.
		user.gbeans = 20; // 别处花掉了，这一页还显示 120
		a.findViewById(R.id.weekcardTv).performClick();
		then(Jobs::v3Confirm);
		assertEquals("G豆不足，无法兑换周卡", v3Content());
		assertEquals(20, user.gbeans);
		// A refused exchange changes no beans and records nothing.
		assertTrue(user.exchanges.isEmpty());
		v3Confirm();

		// This rules popup explains how to get beans.
		a.findViewById(R.id.ruleLayout).performClick(); // 规则弹框：怎样得到G豆
		View pop = popup(a);
		assertEquals("如何获取G豆", text(pop, R.id.titleTv));
		assertTrue(text(pop, R.id.ruleTv).startsWith("1.通过我的邀请码分享给别人"));
	}
}
