/*
 * Drives the diary training flow from the ready screen through video or audio sessions, rest,
 * finish and result, then the training calendar. Each test builds the ready intent the plan screen
 * would send, using downloaded media for the plan id. It steps through activities via host.current
 * and host.reach and checks the record the server stored in Training. Other tests cover who may
 * choose touch mode, what happens when a media file is missing, and finish-page upload failure and
 * retry.
 */
package com.evladex.xz.renxing.gdongxl.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.diary.calendar.CalendarActivity;
import com.evladex.xz.renxing.gdongxl.diary.calendar.CalendarActivity2;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseAudioActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseFinishActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseRestActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseResultActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseVideoActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryReadyActivity;
import com.evladex.xz.renxing.gdongxl.setting.JokeSayActivity;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.calendar.CalendarViewFragment;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gserver.GServer;
import gserver.Training;

/** 日记训练：准备页（摸瞎模式的会员门槛）、视频、音频（SoundService）、休息、完成、成绩，以及训练日历 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTrainingTest extends LegacyTest {

	/** 准备页的 Bundle（和 SlidePlanFragment.gotoReady 组的一样，日记另有 diaryid/diaryname） */
	private Intent ready(String type, int proid, int planid, int step, int index) throws Exception {
		// filePath points at the downloaded media for planid, and zipPath at a zip_<planid> folder
		// in the cache dir; the diary id is the plan id as text.
		return new Intent(app, DiaryReadyActivity.class).putExtra("type", type).putExtra("proid", proid)
				.putExtra("planid", planid).putExtra("step", step).putExtra("index", index).putExtra("filePath", downloaded(planid))
				.putExtra("zipPath", app.getCacheDir() + "/zip_" + planid).putExtra("diaryid", String.valueOf(planid))
				.putExtra("diaryname", "基础体验").putExtra("proname", "基础体验").putExtra("siteposition", 1).putExtra("ismale", true);
	}

	@Test
	public void diaryVideoTrainingRestsBetweenSessionsAndScores() throws Exception {
		DiaryReadyActivity ready = host.start(ready("1", 2, 901, 0, 0));
		ready.findViewById(R.id.nowBeginView).performClick();
		DiaryExciseVideoActivity video = host.reach(DiaryExciseVideoActivity.class);
		VideoView videoView = (VideoView) video.findViewById(R.id.videoView1);
		// Waits until the activity has set a video URI, since playback starts asynchronously.
		host.until(() -> shadowOf(videoView).getVideoURIString() != null);
		assertTrue("头视频先播", shadowOf(videoView).getVideoURIString().endsWith("s_head.mp4"));

		int rests = 0;
		// Each pass either ends a rest or completes the current video, until the finish screen is
		// current.
		while (!(host.current() instanceof DiaryExciseFinishActivity)) {
			Activity a = host.current();
			if (a instanceof DiaryExciseRestActivity) {
				rests++;
				TextView back = (TextView) a.findViewById(R.id.backTv);
				assertFalse("最短休息时间之前不能跳过", back.isEnabled());
				// Waits up to 15000 in real time, since the skip button is enabled by a timer
				// rather than by the test clock.
				waitReal(back::isEnabled, 15000);
				back.performClick();
				host.settle();
			} else {
				shadowOf(videoView).getOnCompletionListener().onCompletion(null);
				host.settle();
			}
		}
		// Three sessions give two rests between them.
		assertEquals("三节之间休息两次", 2, rests);
		ProgressBar progress = (ProgressBar) video.findViewById(R.id.progressBar1);
		assertEquals("进度走满", progress.getMax(), progress.getProgress());

		host.current().findViewById(R.id.finishBtm).performClick();
		DiaryExciseResultActivity result = host.reach(DiaryExciseResultActivity.class);
		// The first stored record is this session.
		Training.Rec rec = Training.of(user).recs.get(0);
		assertEquals("整站（日记）的视频训练", 0, rec.timesnum);
		assertEquals(0, rec.mode);
		// The score is cast to int, so 87.6 would show as "87".
		assertEquals((int) rec.score + "", text(result, R.id.scoreTv));

		result.findViewById(R.id.finishExciseView).performClick();
		host.settle();
		assertTrue(ready.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ready).getResultCode());

		// 训练日历：今天有这次训练；上个月的1号没有
		CalendarActivity calendar = host.start(CalendarActivity.class);
		host.until(() -> calendar.findViewById(R.id.projectNameTv) != null);
		assertEquals("基础体验", text(calendar, R.id.projectNameTv));
		Calendar month = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 in the expected label.
		month.add(Calendar.MONTH, -1);
		calendar.findViewById(R.id.calendarPreTv).performClick();
		host.idle();
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", text(calendar, R.id.calendarMonthTv));
		GridView grid = (GridView) calendar.findViewById(R.id.calendarGridView);
		int first = 0;
		while (!CalendarViewFragment.getMonthDates(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1).get(first).isInThisMonth()) first++;
		grid.performItemClick(null, first, first);
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月1日", text(calendar, R.id.calendarDateTv));
		// A day with no training has no project name view.
		assertNull(calendar.findViewById(R.id.projectNameTv));
		assertNotNull("日期选择界面", host.start(CalendarActivity2.class).getWindow().getDecorView());
	}

	/** 点“摸瞎模式” */
	private void touchMode(DiaryReadyActivity ready) {
		tapUntil(ready.findViewById(R.id.touchModeView), () -> ready.findViewById(R.id.touchModeIv).isShown());
	}

	@Test
	public void siteAudioTrainingPlaysThroughSoundServiceAndScores() throws Exception {
		// Touch mode on this plan requires membership, so days are added first.
		user.addVipDays(30);
		DiaryReadyActivity ready = host.start(ready("0", 2, 101, 1, 1));
		touchMode(ready);
		assertTrue("会员可选摸瞎模式", ready.findViewById(R.id.touchModeIv).isShown());
		ready.findViewById(R.id.nowBeginView).performClick();
		DiaryExciseAudioActivity audio = host.reach(DiaryExciseAudioActivity.class);
		TextView state = (TextView) audio.findViewById(R.id.stateTv);
		// The service is bound only after the plan reply, so replies must finish first.
		host.quiet(); // 方案回包后才绑定服务
		host.pass(3000); // 头音频放完，第一个动作开始
		assertEquals("收紧", state.getText().toString());

		// Up to 200 steps of 3000 ms of clock time before the result screen must appear.
		for (int i = 0; i < 200 && !(host.current() instanceof DiaryExciseResultActivity); i++) host.pass(3000);
		DiaryExciseResultActivity result = host.reach(DiaryExciseResultActivity.class);
		Training.Rec rec = Training.of(user).recs.get(0);
		// Audio on a site session is stored as mode 1 with times 1.
		assertEquals("站点第1次、音频", 1, rec.timesnum);
		assertEquals(1, rec.mode);
		assertEquals((int) rec.score + "", text(result, R.id.scoreTv));
		result.findViewById(R.id.finishExciseView).performClick();
		host.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(ready).getResultCode());
	}

	@Test
	public void audioModeNeedsVipExceptDiaryAndFirstRhythm() throws Exception {
		DiaryReadyActivity plan = host.start(ready("0", 2, 201, 1, 1));
		touchMode(plan);
		assertFalse("非会员不能选摸瞎模式", plan.findViewById(R.id.touchModeIv).isShown());
		// A non-member tapping touch mode gets a dialog leading to the membership card.
		dialog().findViewById(R.id.openMemberView).performClick();
		host.reach(ExsiceCardActivity.class);

		DiaryReadyActivity diary = host.start(ready("1", 2, 901, 0, 0));
		touchMode(diary);
		assertTrue("日记不要会员", diary.findViewById(R.id.touchModeIv).isShown());
		// proid 1 at index 0 is the first rhythm, exempt from membership.
		DiaryReadyActivity first = host.start(ready("0", 1, 101, 1, 0));
		touchMode(first);
		assertTrue("专项第一个节奏不要会员", first.findViewById(R.id.touchModeIv).isShown());
	}

	@Test
	public void missingMediaIsReportedDeletedAndCancels() throws Exception {
		Intent video = ready("1", 1, 901, 0, 0);
		File dir = new File(video.getStringExtra("filePath")), zip = new File(video.getStringExtra("zipPath"));
		zip.mkdirs();
		// Deleting one file makes the player report it, delete the whole folder and cancel.
		new File(dir, "nai_sqh.mp4").delete();
		DiaryReadyActivity ready = host.start(video);
		ready.findViewById(R.id.nowBeginView).performClick();
		host.reach(DiaryExciseVideoActivity.class);
		host.until(() -> !dir.exists());
		// For a diary the zip folder is deleted too.
		assertFalse("日记的压缩包也删掉", zip.exists());
		assertEquals("视频文件缺失:nai_sqh.mp4", text(dialog(), R.id.contentTv));
		dialog().findViewById(R.id.actionTv).performClick();
		host.settle();
		assertTrue(ready.isFinishing());

		user.addVipDays(30);
		Intent audio = ready("0", 2, 101, 1, 0);
		File audioDir = new File(audio.getStringExtra("filePath"));
		new File(audioDir, "kuai_sq.mp3").delete();
		audio.putExtra("mode", "1");
		// Starts the audio screen directly with mode "1", skipping the ready page.
		host.start(new Intent(audio).setClass(app, DiaryExciseAudioActivity.class));
		host.until(() -> !audioDir.exists());
		assertEquals("音频文件缺失:kuai_sq.mp3", text(dialog(), R.id.contentTv));
	}

	/** 完成页上传失败：稍后提交就结束；立即重试成功后看成绩，升到5级时请求评分 */
	@Test
	public void finishUploadFailsRetryOrLaterAndUpgradeAsksForRating() throws Exception {
		Intent finish = ready("1", 2, 901, 0, 0).setClass(app, DiaryExciseFinishActivity.class).putExtra("mode", "0");
		// Restarting the server drops the phone's sign-in, so the upload is refused.
		GServer.start(); // 服务器不认这部手机的登录了：上传被拒
		DiaryExciseFinishActivity later = host.start(finish);
		later.findViewById(R.id.finishBtm).performClick();
		assertTrue(ios().startsWith("训练数据不完整"));
		// Choosing later still finishes with RESULT_OK.
		tapIos(false); // 稍后提交
		assertTrue(later.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());

		DiaryExciseFinishActivity retry = host.start(finish);
		retry.findViewById(R.id.finishBtm).performClick();
		ios();
		// A score of 499 is set before the retry so that the upload crosses into level 5.
		Host.signedIn("13800000011").score = 499;
		tapIos(true); // 立即重试
		DiaryExciseResultActivity result = host.reach(DiaryExciseResultActivity.class);
		assertEquals("成功升级至5级", text(result, R.id.promptTv));
		assertTrue(result.findViewById(R.id.gradeView).isShown());
		assertTrue(ios().startsWith("亲爱的用户"));
		// The rating prompt's other choice leads to the feedback screen.
		tapIos(false); // 去吐槽
		host.reach(JokeSayActivity.class);
	}
}
