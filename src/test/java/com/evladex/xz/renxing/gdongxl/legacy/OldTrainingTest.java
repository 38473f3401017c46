/*
 * Drives the oldest training screens, the plan list and the diary rows under Robolectric. Each
 * test puts state on the test server's user or on Training.of(user), starts an activity through
 * host, and then clicks views or fires VideoView completion callbacks by hand. It then checks both
 * the screen and what the code wrote back: the uploaded record, the result code handed to the
 * caller, or the result intent. The excise helper builds the one intent shape the training screens
 * receive, so proid, planid, step and mode always travel together with the downloaded file path
 * and a fixed 125-second duration.
 */
package com.evladex.xz.renxing.gdongxl.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseResultActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseAudioActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseRestActivity;
import com.evladex.xz.renxing.gdongxl.excise.PlanListActivity;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideDiaryFragment;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Date;

import gserver.Catalog;
import gserver.Training;

/** 最老的训练界面（ExciseActivity、ExciseAudioActivity、ExciseRestActivity）、方案列表（PlanListActivity + PlanAdapter）和日记列表的行（DiaryAdapter） */
@RunWith(RobolectricTestRunner.class)
public class OldTrainingTest extends LegacyTest {

	/** 准备页交给训练页的 Bundle（含所选的 mode） */
	private Intent excise(Class<?> cls, int proid, int planid, int step, String mode) throws Exception {
		// An excisetime of 125 seconds is what the audio test later expects as "2分5秒", since 125 =
		// 2 × 60 + 5.
		return new Intent(app, cls).putExtra("type", "0").putExtra("proid", proid).putExtra("planid", planid)
				.putExtra("step", step).putExtra("mode", mode).putExtra("filePath", downloaded(planid)).putExtra("excisetime", 125)
				.putExtra("proname", "紧致计划");
	}

	@Test
	public void oldestVideoTrainingPlaysGroupsAndUploads() throws Exception {
		// Membership and the unlocked second station are set before the activity starts, so the
		// screen sees them from its first frame; the touch-mode layer is expected to be up as soon
		// as it opens.
		user.addVipDays(30);
		Training.of(user).reached.put(1, 1); // 第2站已解锁
		ExciseActivity excise = host.start(excise(ExciseActivity.class, 1, 102, 3, "1"));
		View touchLayout = excise.findViewById(R.id.touchModeLayout);
		assertTrue("摸瞎模式盖住视频", touchLayout.isShown());
		// Two clicks in a row are needed; the assertion only checks the layer after the second
		// one.
		excise.findViewById(R.id.exitTouchModeTv).performClick();
		excise.findViewById(R.id.exitTouchModeTv).performClick();
		assertFalse("双击退出摸瞎模式", touchLayout.isShown());
		AudioManager audio = (AudioManager) excise.getSystemService(Context.AUDIO_SERVICE);
		// The first click mutes only STREAM_MUSIC and leaves the ringer mode alone. The second
		// click restores half the maximum by integer division, for example 7 when the maximum is
		// 15.
		excise.findViewById(R.id.sound).performClick();
		assertEquals("关声音只把媒体音量调到0", 0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("手机的铃声模式不动", AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		excise.findViewById(R.id.sound).performClick();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		VideoView video = (VideoView) excise.findViewById(R.id.videoView1);
		// The video URI is checked only after host.until sees it set, because the intro clip name
		// is asserted right after.
		host.until(() -> shadowOf(video).getVideoURIString() != null);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("s_head.mp4"));
		// Robolectric plays nothing, so completion is fired by hand. The first completion moves
		// from the intro clip to the first state, whose label sits in the first child of
		// stateLayout, and swaps the clip.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		TextView state = (TextView) ((ViewGroup) excise.findViewById(R.id.stateLayout)).getChildAt(0).findViewById(R.id.textView1);
		assertEquals("收紧", state.getText().toString());
		assertTrue(shadowOf(video).getVideoURIString().endsWith("fen_sq.mp4"));
		// Completions keep firing until the training activity is no longer current. The cap of 100
		// stops a screen that never advances from looping forever. The first progress bar must
		// then be full.
		for (int i = 0; i < 100 && host.current() == excise; i++) shadowOf(video).getOnCompletionListener().onCompletion(null);
		ProgressBar progress = (ProgressBar) ((ViewGroup) excise.findViewById(R.id.progressLayout)).getChildAt(0).findViewById(R.id.progressBar1);
		assertEquals(progress.getMax(), progress.getProgress());

		// The finish button is looked up on host.current() rather than on excise, because the loop
		// only ends once another activity is on top.
		host.current().findViewById(R.id.finishBtm).performClick();
		DiaryExciseResultActivity result = host.reach(DiaryExciseResultActivity.class);
		// The first stored record is the one uploaded by this run: plan 102, and timesnum equals
		// the step extra 3. The result screen shows the score cut to an int, for example 87.6 is
		// shown as "87".
		Training.Rec rec = Training.of(user).recs.get(0);
		assertEquals(102, rec.planid);
		assertEquals(3, rec.timesnum);
		assertEquals((int) rec.score + "", text(result, R.id.scoreTv));
		// Closing the result screen must hand RESULT_OK back to the training activity that opened
		// the flow.
		result.findViewById(R.id.finishExciseView).performClick();
		host.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(excise).getResultCode());
	}

	@Test
	public void restCanBeSkippedOnlyAfterTheShortestRest() {
		// The rest screen is started without extras and must still show a non-empty tip.
		ExciseRestActivity rest = host.start(ExciseRestActivity.class);
		TextView back = (TextView) rest.findViewById(R.id.backTv);
		assertTrue(((TextView) rest.findViewById(R.id.textView1)).getText().length() > 0);
		assertFalse(back.isEnabled());
		// The back control starts disabled. waitReal polls for up to 15000 ms of real time until
		// it turns on. With a 40-second maximum and a 5-second minimum, at most 40 − 5 = 35
		// seconds may remain on timeTv.
		waitReal(back::isEnabled, 15000);
		assertTrue("最短5秒、最长40秒", Integer.parseInt(text(rest, R.id.timeTv)) <= 35);
		back.performClick();
		assertTrue(rest.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rest).getResultCode());
	}

	/** 已弃用的音频界面：绑定 SoundService、训练时长、摸瞎模式只给会员、训练指导网页、退出 */
	@Test
	public void deprecatedAudioScreenGatesTouchModeAndExits() throws Exception {
		// For a non-member, the condition given to tapUntil is always false, so tapping continues
		// until the member-permission dialog appears; its action opens ExsiceCardActivity.
		ExciseAudioActivity audio = host.start(excise(ExciseAudioActivity.class, 2, 201, 1, "0"));
		assertEquals("2分5秒", text(audio, R.id.exciseTimeTv));
		tapUntil(audio.findViewById(R.id.touchMode), () -> false);
		assertEquals("会员权限", text(dialog(), R.id.contentTv));
		dialog().findViewById(R.id.actionTv).performClick();
		host.reach(ExsiceCardActivity.class);

		user.addVipDays(30);
		// A fresh activity is started after adding VIP days, so the screen reads the new
		// membership when it opens.
		ExciseAudioActivity vip = host.start(excise(ExciseAudioActivity.class, 2, 201, 1, "0"));
		View touchLayout = vip.findViewById(R.id.touchModeLayout);
		tapUntil(vip.findViewById(R.id.touchMode), touchLayout::isShown);
		assertTrue(touchLayout.isShown());
		vip.findViewById(R.id.exciseIntroduce).performClick();
		// The training guide opens in a dialog holding a WebView, and the last loaded URL
		// identifies the guide page.
		ShadowWebView web = shadowOf((android.webkit.WebView) dialog().findViewById(R.id.webView));
		assertEquals("http://www.fitness-app.example/h5/jinjie.html", web.getLastLoadedUrl());
		dialog().findViewById(R.id.closeView).performClick();
		// Close asks for confirmation in a dialog, and exitTv finishes with RESULT_CANCELED,
		// unlike the completed video run, which returns RESULT_OK.
		vip.findViewById(R.id.close).performClick();
		dialog().findViewById(R.id.exitTv).performClick();
		assertTrue(vip.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(vip).getResultCode());
	}

	@Test
	public void planListShowsPeriodsAndReturnsTheChosenStation() {
		// Choosing project 1 at station 1 before the list opens makes it show three periods, with
		// the period that holds the current station expanded.
		Training.of(user).choose(Catalog.get().project(1), 1);
		PlanListActivity plans = host.start(PlanListActivity.class);
		ListView list = (ListView) plans.findViewById(R.id.listView1);
		host.until(() -> list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("紧致计划·唤醒期", text(first, R.id.nameTv));
		assertTrue("当前站所在的期展开", first.findViewById(R.id.childViewLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, second.findViewById(R.id.childViewLayout).getVisibility());
		// After planView is clicked, a freshly built view for position 1 is expanded, so the
		// adapter itself keeps the expanded state and not just the old row view.
		second.findViewById(R.id.planView).performClick();
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.childViewLayout).getVisibility());

		// The first child of childViewLayout is one row of station cells: cell 0 is the current
		// station, cell 1 is locked, and cell 3 is an invisible placeholder that pads the row.
		ViewGroup row = (ViewGroup) ((ViewGroup) first.findViewById(R.id.childViewLayout)).getChildAt(0);
		assertEquals("当前站", View.VISIBLE, row.getChildAt(0).findViewById(R.id.state2Layout).getVisibility());
		assertEquals("未解锁", View.VISIBLE, row.getChildAt(1).findViewById(R.id.state3Layout).getVisibility());
		assertEquals("占位", View.INVISIBLE, row.getChildAt(3).getVisibility());
		// Tapping the current station finishes the list and returns planid 101 and position 0 in
		// the result intent.
		row.getChildAt(0).performClick();
		assertTrue(plans.isFinishing());
		assertEquals(101, shadowOf(plans).getResultIntent().getIntExtra("planid", 0));
		assertEquals(0, shadowOf(plans).getResultIntent().getIntExtra("position", -1));
	}

	/** 日记列表（SlideDiaryFragment 里的 DiaryAdapter）：非会员只有今天那一行不遮住 */
	@Test
	public void diaryRowsMaskAllButTodayForNonVip() {
		// Yesterday is now minus 86400000 ms, that is 24 × 60 × 60 × 1000.
		Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
		String[] begins = {DateUtils.getDateWholeString(yesterday), DateUtils.getDateWholeString(new Date())};
		for (String begin : begins) {
			// The first 11 characters of each formatted date are reused as a prefix with fixed
			// times appended, so each upload covers 08:00:00 to 08:10:00 of its own day.
			ApiService.getExerciseResult(app, 9, 901, 1, 0, begin.substring(0, 11) + "08:00:00", begin.substring(0, 11) + "08:10:00", sent("离线记录"));
		}
		// Both uploads must be stored on the server before the fragment is hosted, otherwise the
		// list could load with fewer than two rows.
		host.until(() -> Training.of(user).recs.size() == 2);

		FragmentActivity activity = hosted(new SlideDiaryFragment());
		ListView list = (ListView) activity.findViewById(R.id.diaryListView);
		host.until(() -> list.getAdapter().getCount() == 2);
		// Rows are newest first, so position 0 is today's record and position 1 is yesterday's.
		View today = list.getAdapter().getView(0, null, list), before = list.getAdapter().getView(1, null, list);
		assertEquals(DateUtils.getDateString(new Date()), text(today, R.id.textView2));
		assertEquals("基础体验", text(today, R.id.titleTv));
		// For a non-member, only today's row leaves its mask INVISIBLE.
		assertEquals(View.INVISIBLE, today.findViewById(R.id.maskView).getVisibility());
		assertEquals(View.VISIBLE, before.findViewById(R.id.maskView).getVisibility());
	}
}
