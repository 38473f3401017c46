package com.evladex.xz.renxing.gdongxl.function;

import static com.evladex.xz.renxing.gdongxl.function.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpKnowActiivty;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpVideoActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.AboutActivity;
import com.evladex.xz.renxing.gdongxl.function.share.InviteCardActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.HelpDetailActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;

/** J33 邀请好友，J34 帮助中心（知识、视频），J39 带分享的网页（HelpDetailActivity） */
@RunWith(RobolectricTestRunner.class)
public class InviteHelpTest {

	private Host host;
	private Store store;
	private Store.User user;

	@Before
	public void setUp() {
		GServer.start();
		store = GServer.current().store;
		host = new Host();
		user = Host.signedIn("13800000033");
	}

	/** 点屏幕上写着 label 的那个字 */
	static boolean clickText(View v, String label) {
		if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), label)) return true;
		return false;
	}

	/** 分享面板上选一个平台 */
	private void shareTo(String label) {
		assertTrue(clickText(Screen.dialog().getWindow().getDecorView(), label));
		host.idle();
	}

	@Test
	public void inviteShowsRulesQrCodeAndSharesTheLink() {
		InviteCardActivity[] s = {null};
		Screen.then(host, () -> s[0] = host.start(InviteCardActivity.class));
		InviteCardActivity a = s[0];
		host.until(() -> Screen.loads() >= 2 && text(a, R.id.memoTv).length() > 0);
		assertEquals("邀请好友注册G动，双方均可获得G点奖励", text(a, R.id.memoTv));
		ImageView qr = a.findViewById(R.id.qrcodeIv);
		host.until(() -> qr.getDrawable() != null); // 二维码图片从服务器取来
		assertFalse(qr.isClickable());

		// 规则弹框：服务器的规则按 S 分行
		a.findViewById(R.id.ruleTv).performClick();
		TextView rule = Screen.popup(host, a).findViewById(R.id.ruleTv);
		assertEquals("1.把你的邀请码分享给好友\n2.好友通过邀请码注册成为G动用户，你获得50个G豆\n3.G豆可以兑换会员礼券",
				rule.getText().toString());
		rule.getRootView().findViewById(R.id.maskView).performClick();
		host.idle();

		// 分享：链接是服务器给的邀请链接
		a.findViewById(R.id.shareText).performClick();
		shareTo("QQ");
		assertEquals(GServer.BASE + "h5/share_download?inviter=" + user.userid, ShareAction.getLastShared().getTargetUrl());
		assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());

		// G豆奖励 → 兑换
		a.findViewById(R.id.bonusInfo).performClick();
		host.reach(ExchangeActivity.class);
	}

	@Test
	public void withoutTheCodeTheIconRetriesAndNothingIsShared() {
		String token = SPUtils.getToken(RuntimeEnvironment.getApplication()).getAccess_token();
		long expires = store.tokens.get(token).expiresAt;
		store.expireToken(token); // 取不到规则和邀请码
		InviteCardActivity[] s = {null};
		Screen.then(host, () -> s[0] = host.start(InviteCardActivity.class));
		InviteCardActivity a = s[0];
		assertEquals("点击图标获取邀请码", text(a, R.id.memoTv));
		a.findViewById(R.id.bonusInfo).performClick();
		assertEquals("您还没有获取到邀请码", ShadowToast.getTextOfLatestToast());
		int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.shareText).performClick();
		a.findViewById(R.id.ruleTv).performClick();
		assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());

		// 点图标重取
		store.tokens.get(token).expiresAt = expires;
		ImageView qr = a.findViewById(R.id.qrcodeIv);
		assertTrue(qr.isClickable());
		qr.performClick();
		host.until(() -> text(a, R.id.memoTv).startsWith("邀请好友"));
		assertFalse(qr.isClickable());
	}

	@Test
	public void helpCentreOpensKnowledgePagesAndVideos() {
		HelpActivity[] s = {null};
		Screen.then(host, () -> s[0] = host.start(HelpActivity.class));
		HelpActivity a = s[0];
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainView).getVisibility());
		LinearLayout know = a.findViewById(R.id.knowLayout);
		assertEquals("什么是盆底肌|如何正确收缩盆底肌|训练多久能见效|训练注意事项|", Screen.all(know));

		// 知识：网页，标题用网页的标题
		know.getChildAt(1).performClick();
		HelpKnowActiivty k = host.reach(HelpKnowActiivty.class);
		WebView web = k.findViewById(R.id.webView);
		assertEquals(GServer.BASE + "api/helpPage?i=1", Screen.url(web));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, Screen.pageTitle(Screen.url(web)));
		assertEquals("如何正确收缩盆底肌", text(k, R.id.titleTv));
		k.findViewById(R.id.titleBackLayout).performClick();
		host.reach(HelpActivity.class);

		// 视频：从第二个开始看，上一个、下一个，看完最后一个结束
		LinearLayout videos = a.findViewById(R.id.videoLayout);
		assertEquals("训练视频1|训练视频2|训练视频3|", Screen.all(videos));
		videos.getChildAt(1).performClick();
		HelpVideoActivity v = host.reach(HelpVideoActivity.class);
		VideoView player = v.findViewById(R.id.videoView1);
		assertTrue(shadowOf(player).getVideoURIString().endsWith("help_2.mp4"));
		v.findViewById(R.id.preTv).performClick();
		assertTrue(shadowOf(player).getVideoURIString().endsWith("help_1.mp4"));
		assertFalse(v.findViewById(R.id.preTv).isEnabled());
		v.findViewById(R.id.nextTv).performClick();
		v.findViewById(R.id.nextTv).performClick();
		assertTrue(shadowOf(player).getVideoURIString().endsWith("help_3.mp4"));
		assertEquals("观看结束", text(v, R.id.nextTv));
		shadowOf(player).getOnCompletionListener().onCompletion(null); // 视频放完
		assertEquals(R.drawable.replay, shadowOf(((ImageView) v.findViewById(R.id.videoStateIv)).getDrawable()).getCreatedFromResId());
		v.findViewById(R.id.nextTv).performClick();
		host.reach(HelpActivity.class);
		assertTrue(SPUtils.isReadVideoTutorial(a));
	}

	@Test
	public void webPageShowsTitlesAndSharesOnlyWhenAsked() {
		// 关于 → 加入我们：标题由调用方给，没有分享
		AboutActivity[] s = {null};
		Screen.then(host, () -> s[0] = host.start(AboutActivity.class));
		s[0].findViewById(R.id.joinTv).performClick();
		HelpDetailActivity d = host.reach(HelpDetailActivity.class);
		assertEquals("加入我们", text(d, R.id.titleTv));
		assertEquals("加入我们", Screen.pageTitle(Screen.url(d.findViewById(R.id.webView))));
		assertFalse(d.findViewById(R.id.rightBut).isShown());
		d.findViewById(R.id.backBut).performClick();
		host.reach(AboutActivity.class);

		// 注册页的条款：按 tag 定标题
		Intent terms = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class);
		terms.putExtra("help_detail", com.evladex.xz.renxing.gdongxl.utils.http.ApiService.getHelpDetailUrl(1));
		terms.putExtra("tag", 1);
		HelpDetailActivity t = host.start(terms);
		assertEquals("隐私条款", text(t, R.id.titleTv));
		assertEquals("隐私条款", Screen.pageTitle(Screen.url(t.findViewById(R.id.webView))));
		t.findViewById(R.id.backBut).performClick();
		host.settle();

		// 知识链接（SlideScienceFragment 的打开方式）：可以分享，分享的是这个网页
		String url = com.evladex.xz.renxing.gdongxl.utils.http.ApiService.getRequestUrl("h5/knowledge");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class);
		i.putExtra("help_detail", url);
		i.putExtra("title", "知识链接");
		i.putExtra("isshare", "");
		i.putExtra("sharetitle", "盆底肌小知识");
		HelpDetailActivity w = host.start(i);
		assertEquals("知识链接", text(w, R.id.titleTv));
		assertEquals(url, Screen.url(w.findViewById(R.id.webView)));
		View share = w.findViewById(R.id.rightBut);
		assertTrue(share.isShown());
		share.performClick();
		shareTo("微信朋友圈");
		ShareAction shared = ShareAction.getLastShared();
		assertNotNull(shared);
		assertEquals(url, shared.getTargetUrl());
		assertEquals("盆底肌小知识", shared.getTitle());
		assertEquals("WEIXIN_CIRCLE 分享成功啦", ShadowToast.getTextOfLatestToast());
	}
}
