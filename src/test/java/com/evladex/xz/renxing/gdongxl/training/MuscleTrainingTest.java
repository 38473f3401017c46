/*
 * Robolectric tests for core-muscle video training and the core action explanation pages. setUp
 * signs in a user with score 200 and 30 VIP days, opens the home screen and keeps the open core
 * card from index 0; both tests start from that card. The video test plays three clips by firing
 * each clip's completion listener, passes the rest page between clips, makes the final upload
 * fail, then re-uploads the kept record from the unuploaded list. The explanation test walks a
 * three-item list and steps through the detail pages with previous and next, checking the toasts
 * at both ends.
 */
package com.evladex.xz.renxing.gdongxl.training;

import static com.evladex.xz.renxing.gdongxl.training.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.excise.ExciseUploadActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.MuscleExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.RestActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ResultActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.main.MuscleActionDetailActivity;
import com.evladex.xz.renxing.gdongxl.main.MuscleActionListActivity;
import com.evladex.xz.renxing.gdongxl.main.view.MuscleProView;
import com.evladex.xz.renxing.gdongxl.main.view.ProjectGroupView;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 核心肌群视频训练（组间休息页、成绩上传失败后稍后补传），核心动作详解（列表、详情、上一个下一个） */
@RunWith(RobolectricTestRunner.class)
public class MuscleTrainingTest extends ServerTest {

	/**
	 * Reassigned in setUp before each test; JUnit also builds a new instance of the class for
	 * every test method.
	 */
	private Store.User u;
	private Host host;
	private MuscleProView core;

	@Before
	public void setUp() {
		GServer.start();
		u = Host.signedIn("13800000031");
		u.score = 200; // 够了解锁线，核心肌群卡片打开
		u.addVipDays(30);
		host = new Host();
		// Index 0 of the home cards is the core-muscle card; the assertion below confirms the 200
		// score unlocked it.
		core = (MuscleProView) home(host).getChildAt(0);
		assertEquals(View.VISIBLE, core.muscleOpenView.getVisibility());
	}

	@Test
	public void coreMuscleVideosWithRestPagesSendResult() {
		tap(host, core.StartIv);
		// Accept the download prompt so the resources load and ReadyActivity opens.
		ios(host, true);
		ReadyActivity ready = host.reach(ReadyActivity.class);
		// Dismiss the single-button v3 dialog shown on the ready page.
		v3Tap(host, R.id.singleTv);
		assertEquals("准备一块瑜伽垫", text(ready, R.id.adjustTv2));
		// Marking the prompt as "don't show again" is why the second start at the end of the test
		// skips the ready page.
		tap(host, ready, R.id.promptLayout); // 知道了，不再提示
		imageIs(R.drawable.check_mark, ready, R.id.actionIv);
		tap(host, ready, R.id.beginTv);
		MuscleExerciseActivity muscle = host.reach(MuscleExerciseActivity.class);
		ProgressBar progress = (ProgressBar) muscle.findViewById(R.id.progressBar1);
		// The bar's maximum is the sum of the three clip lengths: 64 + 60 + 54 = 178.
		host.until(() -> progress.getMax() == 64 + 60 + 54); // 三段视频的总时长
		VideoView video = (VideoView) muscle.findViewById(R.id.videoView1);
		String[] videos = {"mv_qiao.mp4", "mv_fu.mp4", "mv_ban.mp4"};
		for (int i = 0; i < videos.length; i++) {
			assertTrue(shadowOf(video).getVideoPath().endsWith("/" + videos[i]));
			assertTrue(video.isPlaying());
			host.pass(2000);
			assertTrue("进度随播放走", progress.getProgress() > 0);
			// Before the last clip ends the server logs the user out everywhere, so the result
			// upload that follows is rejected.
			if (i == 2) GServer.current().store.logoutEverywhere(u.userid); // 账号在别处登录，结果上传被拒
			// Completion is fired through the shadow's listener with a null player instead of
			// waiting for playback to end.
			shadowOf(video).getOnCompletionListener().onCompletion(null); // 这一段放完
			host.settle();
			// Only clips 0 and 1 are followed by a rest page; after clip 2 the flow goes to the
			// upload.
			if (i < 2) {
				// 组间休息 20 秒：倒计时，10 秒后才能提前结束
				RestActivity rest = host.reach(RestActivity.class);
				View back = rest.findViewById(R.id.backTv);
				assertEquals(View.VISIBLE, back.getVisibility());
				assertFalse(back.isEnabled());
				// Back is disabled for the first half of the 20-second rest and enables when the
				// countdown shows 10.
				host.until(() -> back.isEnabled());
				assertEquals("10", text(rest, R.id.timeTv));
				tap(host, back);
				host.reach(MuscleExerciseActivity.class);
			}
		}
		// 稍后提交：记录留在手机上，重新登录后从首页的未上传记录补传，仍是视频训练（模式 0）
		host.until(() -> "数据上传失败".equals(v3Title()));
		// Cancel chooses to submit later, which keeps the record on the device and returns to the
		// main screen.
		v3Tap(host, R.id.cancleTv);
		MainTabActivity main = host.reach(MainTabActivity.class);
		assertEquals("有1条未上传记录", text(main, R.id.uploadTv));
		String token = SPUtils.getToken(RuntimeEnvironment.getApplication()).getAccess_token();
		// Binding the device's current token back to the user on the server lets the later
		// re-upload be accepted.
		GServer.current().store.tokens.get(token).userid = u.userid;
		tap(host, main, R.id.lookTv);
		ExciseUploadActivity list = host.reach(ExciseUploadActivity.class);
		// Let the list load its row before reading it.
		host.pass(100);
		tap(host, ((ListView) list.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.uploadTv));
		ios(host, true);
		ResultActivity result = host.reach(ResultActivity.class);
		Training.Rec r = Training.of(u).recs.get(0);
		// Plan id 1001 and mode 0 show the re-uploaded record kept its video-training kind.
		assertEquals(1001, r.planid);
		assertEquals(0, r.mode);

		// 提交感受回首页；再练时不经准备页，直接进视频训练
		tap(host, result, R.id.submitTv);
		tap(host, host.reach(ExciseUploadActivity.class), R.id.backView);
		ProjectGroupView cards = (ProjectGroupView) host.reach(MainTabActivity.class).findViewById(R.id.proView);
		// Comparing with the old core view detects that the home screen rebuilt its cards after
		// returning.
		host.until(() -> cards.getChildAt(0) != core); // 首页重新加载了卡片
		tap(host, ((MuscleProView) cards.getChildAt(0)).StartIv);
		// Because of the earlier "don't show again", the start tap goes straight to the video
		// training.
		host.reach(MuscleExerciseActivity.class);
	}

	@Test
	public void actionExplanationsListDetailPreviousNext() {
		tap(host, core.ProDetailTv);
		MuscleActionListActivity list = host.reach(MuscleActionListActivity.class);
		assertEquals("核心肌群", text(list, R.id.titleTv));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Waits for the three actions from the server, then lets the list lay out its rows before
		// reading them.
		host.until(() -> lv.getAdapter().getCount() == 3);
		host.pass(100);
		assertEquals("2. 腹式呼吸", text(lv.getChildAt(1), R.id.actionNameTv));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		MuscleActionDetailActivity detail = host.reach(MuscleActionDetailActivity.class);
		assertEquals("臀桥", text(detail, R.id.nameTv));
		assertTrue(text(detail, R.id.yaodianTv).startsWith("• 仰卧屈膝"));
		assertTrue(text(detail, R.id.huxiTv).startsWith("• 抬起时呼气"));
		// At the first action the left button only shows a toast; at the last the right button
		// does; in between they step one action at a time.
		tap(host, detail, R.id.leftBorderIv);
		assertEquals("已经是第一个动作了", ShadowToast.getTextOfLatestToast());
		tap(host, detail, R.id.rightBorderIv);
		assertEquals("腹式呼吸", text(detail, R.id.nameTv));
		tap(host, detail, R.id.rightBorderIv);
		assertEquals("平板支撑", text(detail, R.id.nameTv));
		assertTrue(text(detail, R.id.huxiTv).contains("不要憋气"));
		tap(host, detail, R.id.rightBorderIv);
		assertEquals("已经是最后一个动作了", ShadowToast.getTextOfLatestToast());
		tap(host, detail, R.id.leftBorderIv);
		assertEquals("腹式呼吸", text(detail, R.id.nameTv));
		tap(host, detail, R.id.back);
		host.reach(MuscleActionListActivity.class);
	}
}
