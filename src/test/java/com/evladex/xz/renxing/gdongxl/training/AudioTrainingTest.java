/*
 * Exercises, from the MainTabActivity home screen, the download of missing training resources and
 * an audio session in BagExerciseActivity, plus what happens when a resource file disappears
 * between download and start. The statically imported Steps helpers do the navigation, taps and
 * dialog lookups. The first test checks the files through XFileUtil, the vibration and sound
 * toggles against the system services, the countdown under pause, the rest dialogs and the
 * uploaded Training record. The second deletes one audio and one video file and expects a "提示"
 * dialog that returns home and leaves no record.
 */
package com.evladex.xz.renxing.gdongxl.training;

import static com.evladex.xz.renxing.gdongxl.training.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseFile;
import com.evladex.xz.renxing.gdongxl.function.excise.BagExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.MuscleExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ResultActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.main.view.BaseProView;
import com.evladex.xz.renxing.gdongxl.main.view.MuscleProView;
import com.evladex.xz.renxing.gdongxl.main.view.ProjectGroupView;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.view.RestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 训练前下载缺失的资源并解压，音频训练（准备、动作、休息、暂停、声音和震动、成绩上传）；资源缺失 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrainingTest extends ServerTest {

	/**
	 * The application context, used for XFileUtil paths, SPUtils preferences and system services.
	 */
	private Context app;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void basicCardDownloadsMediaThenTrainsWithRestsAndSendsResult() {
		Store.User u = Host.signedIn("13800000011");
		Host host = new Host();
		// Child 2 of the home card group is the basic card.
		BaseProView basic = (BaseProView) home(host).getChildAt(2);
		List<ExciseFile> needed = basic.getTypesProject().getFnames();
		// A non-null result means at least one needed file is missing, so a download must follow.
		assertNotNull("手机上还没有训练资源", XFileUtil.getDownloadFilesName(app, needed));

		// 点当前部分，非 wifi 先确认，下载压缩包并解压到资源目录，然后进准备页
		tap(host, basic.stationIv1);
		assertEquals("非wifi情况下载训练视频会消耗流量，确定继续下载吗？", iosDialog().getMessageView().getText().toString());
		ios(host, true);
		ReadyActivity ready = host.reach(ReadyActivity.class);
		Dialog progress = null;
		// The progress dialog is the one containing percentTv; if several are shown, the last one
		// found is kept.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.percentTv) != null) progress = d;
		assertEquals("下载、解压进度走到 100", "100", text(progress, R.id.percentTv));
		// A null result after the download means nothing is missing any more.
		assertNull("缺的文件都下载解压好了", XFileUtil.getDownloadFilesName(app, needed));
		assertTrue(new File(XFileUtil.getProjectResPath(app), "hd_nai.mp3").length() > 0);

		// 准备页 → 开始训练
		assertEquals("第一次练习？", v3Title());
		v3Tap(host, R.id.singleTv);
		assertEquals("保持身心放松", text(ready, R.id.adjustTv2));
		tap(host, ready, R.id.beginTv);
		BagExerciseActivity bag = host.reach(BagExerciseActivity.class);
		host.until(() -> dialog() == null || !dialog().isShowing());

		// 震动关：开头的动作不震；再打开，之后收紧、放松动作都震
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The first tap turns vibration off, so no pattern is recorded over the next 9 s; a second
		// tap turns it back on, and a pattern then appears.
		tap(host, bag, R.id.vibrateView);
		assertFalse(SPUtils.isVibrate(app));
		imageIs(R.drawable.no_zhen, bag, R.id.vibrateIv);
		host.pass(9000);
		assertNull("震动关着", shadowOf(vibrator).getPattern());
		tap(host, bag, R.id.vibrateView);
		imageIs(R.drawable.zhendong, bag, R.id.vibrateIv);
		host.pass(3000);
		assertNotNull("收紧、放松时震动", shadowOf(vibrator).getPattern());

		// 声音关：音量为 0；再打开回到保存的音量
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Sound off sets the music stream to 0; sound on restores the volume saved in SPUtils.
		tap(host, bag, R.id.soundView);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		imageIs(R.drawable.voice_off, bag, R.id.soundIv);
		tap(host, bag, R.id.soundView);
		assertEquals(SPUtils.getSoundVolume(app), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// 保持动作时倒计时；暂停后不动，继续后接着走
		TextView count = (TextView) bag.findViewById(R.id.countDownTv);
		// Trains until the countdown shows "2", then pauses: 3 s later it must still show "2", and
		// 1 s after resuming it shows "1".
		train(host, () -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("2"), 0);
		tap(host, bag, R.id.actionView);
		imageIs(R.drawable.bofang, bag, R.id.actionIv);
		host.pass(3000);
		assertEquals("2", count.getText().toString());
		tap(host, bag, R.id.actionView);
		imageIs(R.drawable.zanting, bag, R.id.actionIv);
		host.pass(1000);
		assertEquals("1", count.getText().toString());

		// 一组做完休息：倒计时，休息不超过 10 秒时没有提前结束按钮
		train(host, () -> dialog() instanceof RestDialog && dialog().isShowing(), 0);
		// The first rest is 10 s or less, so once it counts down to 9 its early-end button stays
		// invisible.
		host.until(() -> text(dialog(), R.id.timeTv).equals("9"));
		assertEquals(View.INVISIBLE, dialog().findViewById(R.id.backTv).getVisibility());
		assertFalse(text(dialog(), R.id.textView1).isEmpty());
		// 第二组后休息 15 秒：10 秒后可以提前结束
		Dialog first = dialog();
		train(host, () -> dialog() != first && dialog().isShowing(), 0);
		View back = dialog().findViewById(R.id.backTv);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The 15 s rest shows the early-end button disabled until 10 s have passed; it is tapped
		// as soon as it becomes enabled.
		assertFalse(back.isEnabled());
		host.until(back::isEnabled);
		tap(host, back);

		// 做完：成绩发到服务器，结果页显示得分
		train(host, () -> host.current() instanceof ResultActivity, 0);
		// Exactly one record must reach the server: plan 901, first session, mode 1.
		List<Training.Rec> recs = Training.of(u).recs;
		assertEquals(1, recs.size());
		Training.Rec r = recs.get(0);
		assertEquals(901, r.planid);
		assertEquals(1, r.timesnum);
		assertEquals(1, r.mode);
		// goldTv shows "+" and the integer part of the score; for example, a score of 12.7 shows
		// "+12".
		assertEquals("+" + (int) r.score, text(host.current().getWindow().getDecorView(), R.id.goldTv));
	}

	@Test
	public void mediaGoneBeforeTrainingStopsAudioAndVideoTraining() {
		Store.User u = Host.signedIn("13800000012");
		// The score and VIP days are set on the server before Host starts the home screen.
		u.score = 200;
		u.addVipDays(30);
		Host host = new Host();
		ProjectGroupView cards = home(host);
		File res = new File(XFileUtil.getProjectResPath(app));

		// 音频：下载后、开始前文件没了
		tap(host, ((BaseProView) cards.getChildAt(2)).stationIv1);
		ios(host, true);
		ReadyActivity ready = host.reach(ReadyActivity.class);
		v3Tap(host, R.id.singleTv);
		// delete() returning true shows the download really placed this file.
		assertTrue(new File(res, "nai_sqh.mp3").delete());
		tap(host, ready, R.id.beginTv);
		host.reach(BagExerciseActivity.class);
		host.until(() -> "提示".equals(dialogTitle()));
		// The missing-file message is the prefix, then the file name, then a comma.
		assertEquals("音频文件缺失nai_sqh.mp3,", text(dialog(), R.id.contentTv));
		tap(host, dialog().findViewById(R.id.actionTv));
		host.reach(MainTabActivity.class);

		// 视频：核心肌群同样
		MuscleProView core = (MuscleProView) ((ProjectGroupView) host.current().findViewById(R.id.proView)).getChildAt(0);
		tap(host, core.StartIv);
		ios(host, true);
		ready = host.reach(ReadyActivity.class);
		v3Tap(host, R.id.singleTv);
		assertTrue(new File(res, "mv_fu.mp4").delete());
		tap(host, ready, R.id.beginTv);
		host.reach(MuscleExerciseActivity.class);
		host.until(() -> "提示".equals(dialogTitle()));
		assertTrue(text(dialog(), R.id.contentTv).startsWith("视频文件缺失"));
		// The dialog's action button returns to the home tab, and from there the core-muscle card
		// is tried the same way.
		tap(host, dialog().findViewById(R.id.actionTv));
		host.reach(MainTabActivity.class);
		// Neither aborted session may upload a record.
		assertTrue("没有成绩上传", Training.of(u).recs.isEmpty());
	}

	/**
	 * Returns the title only while the latest dialog is showing and contains actionTv, which marks
	 * the missing-file prompt; otherwise it returns null.
	 */
	private static String dialogTitle() {
		return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.actionTv) != null ? text(dialog(), R.id.titleTv) : null;
	}
}
