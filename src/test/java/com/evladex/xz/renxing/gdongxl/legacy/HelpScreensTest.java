/*
 * Drives three help screens through the shared Host and fake server from LegacyTest: the help
 * fragment's video list and rules tab, the beginner tutorial video, and the three-page training
 * guide. Each test starts a screen, acts on it with clicks or dialog taps, uses host.reach to wait
 * for the next activity, and then checks the VideoView URI, WebView URL or result code left
 * behind. Network state changes the path: the first video click happens before the shadow
 * connectivity is switched to Wi-Fi, so only that click is expected to raise a confirmation
 * dialog.
 */
package com.evladex.xz.renxing.gdongxl.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.excise.help.TutorialIntroduceActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.IndicateActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpVideoActivity;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideExciseHelpFragment;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** 帮助：训练帮助的两个页签（HelpVideoFragment、HelpRulesFragment）、新手教学的视频、训练指导的三页 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest extends LegacyTest {

	/**
	 * Reads the URI last handed to the shadow VideoView, so tests can check which clip file an
	 * activity picked without real playback; the activity's layout must contain videoView1.
	 */
	private String playing(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.videoView1)).getVideoURIString();
	}

	@Test
	public void helpTabsListVideosAndShowRules() {
		FragmentActivity activity = hosted(new SlideExciseHelpFragment());
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// The list fills asynchronously from the server, so rows are built only after all three
		// entries are present.
		host.until(() -> list.getAdapter().getCount() == 3);
		// A null convertView makes the adapter inflate a fresh row for index 1, the second video;
		// that same view is inspected and then passed as the clicked view.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("如何进行G动训练", text(second, R.id.videoNameTv));

		// 非 WIFI 先问一句；确定后播放点的那一个
		list.performItemClick(second, 1, 1);
		// With no Wi-Fi network set, the click shows the confirmation first; ios() waits for the
		// dialog and returns its message.
		assertEquals("当前网络非WIFI环境，您确定要观看视频教程吗", ios());
		// Confirming leads on to the video screen; tapIos settles, so the started activity can be
		// reached.
		tapIos(true);
		HelpVideoActivity video = host.reach(HelpVideoActivity.class);
		assertTrue(playing(video).endsWith("help_2.mp4"));
		// When opened from the list, the video screen offers a next label rather than the end
		// label the tutorial path shows.
		assertEquals("下一条", text(video, R.id.nextTv));
		// Leaving through the back icon and settling brings the host back to the front, so the
		// next reach finds a new video activity.
		video.findViewById(R.id.backIv).performClick();
		host.settle();

		// WIFI 下直接播放
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With Wi-Fi as the active network, the first item opens its clip directly, with no dialog
		// to tap.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(playing(host.reach(HelpVideoActivity.class)).endsWith("help_1.mp4"));
		host.current().finish();
		host.settle();

		// Switching to the rules tab swaps the list for a WebView; idle runs the posted work, so
		// visibility and the loaded URL are current before they are checked.
		activity.findViewById(R.id.helpRuleTab).performClick();
		host.idle();
		WebView rules = (WebView) activity.findViewById(R.id.webView);
		assertTrue(rules.isShown());
		assertFalse(list.isShown());
		assertEquals("http://www.sports.example/h5/guize.html", shadowOf(rules).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.helpRuleTag).getVisibility());
	}

	@Test
	public void tutorialPlaysTheTeachingVideoToTheEnd() {
		// In tutorial mode the title button shows the wait dialog; the negative button keeps
		// watching and opens the teaching clip.
		TutorialIntroduceActivity tutorial = host.start(TutorialIntroduceActivity.class);
		assertEquals("新手教学", text(tutorial, R.id.titleTv));
		tutorial.findViewById(R.id.rightTv).performClick();
		assertTrue(ios().startsWith("不要着急，请观看完再训练吧"));
		tapIos(false); // 继续观看
		HelpVideoActivity video = host.reach(HelpVideoActivity.class);
		assertTrue(playing(video).endsWith("help_3.mp4"));
		TextView next = (TextView) video.findViewById(R.id.nextTv);
		// On the tutorial path the next button carries the end label; clicking it records the
		// tutorial as read in SPUtils and finishes the tutorial screen that launched it.
		assertEquals("观看结束", next.getText().toString());
		next.performClick();
		host.settle();
		assertTrue(SPUtils.isReadVideoTutorial(app));
		assertTrue("看完回到调用方", tutorial.isFinishing());

		// A new tutorial instance's button1 opens the same teaching clip again.
		TutorialIntroduceActivity again = host.start(TutorialIntroduceActivity.class);
		again.findViewById(R.id.button1).performClick();
		assertTrue(playing(host.reach(HelpVideoActivity.class)).endsWith("help_3.mp4"));
	}

	@Test
	public void indicateShowsItsThreePages() {
		// With screen_oration set to 1, the first guide page loads at once; clicking the second
		// and third layouts reloads the same WebView with the matching entry from getIndicateUrls.
		IndicateActivity indicate = host.start(new Intent(app, IndicateActivity.class).putExtra("screen_oration", 1));
		WebView web = (WebView) indicate.findViewById(R.id.webView);
		String[] urls = ApiService.getIndicateUrls(app);
		assertEquals(urls[0], shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, indicate.findViewById(R.id.indicate1TagView).getVisibility());
		indicate.findViewById(R.id.indicate2Layout).performClick();
		assertEquals(urls[1], shadowOf(web).getLastLoadedUrl());
		indicate.findViewById(R.id.indicate3Layout).performClick();
		assertEquals(urls[2], shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, indicate.findViewById(R.id.indicate3TagView).getVisibility());
		// Pressing back finishes with RESULT_OK, not a canceled result.
		indicate.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(indicate).getResultCode());

		// An extra of 0 makes the activity request landscape orientation.
		IndicateActivity landscape = host.start(new Intent(app, IndicateActivity.class).putExtra("screen_oration", 0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
	}
}
