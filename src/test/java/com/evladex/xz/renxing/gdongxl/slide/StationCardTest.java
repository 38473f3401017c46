/*
 * Walks member training through the station card opened from MainActivity's member plan list:
 * resource download, skipping the tutorial, video and audio training, the VIP gate, the
 * first-training-of-the-day prompt, locked stations, the plan period picker and uploading an
 * offline record. Server state is seeded through Store.User and Training.of(u). Results are
 * checked both on screen, where nextStepTv moves from 唤醒 to 加强 to 巩固, and in the Training records.
 * The static XConstant.hasWatchVideoHowToExcise flag is reset in setUp and again in tearDown,
 * because it is static and would otherwise carry into later tests. Dialog lookups reuse
 * SlideMenuTest.dialog().
 */
package com.evladex.xz.renxing.gdongxl.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.excise.ExciseActionAudioActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseActionVideoActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseFinishActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseResultActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseSiteCardActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseUploadActivity;
import com.evladex.xz.renxing.gdongxl.excise.PlanListActivity2;
import com.evladex.xz.renxing.gdongxl.excise.PlanSiteListActiivty;
import com.evladex.xz.renxing.gdongxl.function.excise.ResultActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;
import com.evladex.xz.renxing.gdongxl.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.excise.help.TutorialIntroduceActivity;
import com.evladex.xz.renxing.gdongxl.main.v23.MainActivity;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.XConstant;

import com.example.iosalertview.CustomDialog;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import gserver.Catalog;
import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 站点卡训练：会员方案的站点卡、下载资源、教程、准备、视频/音频训练、完成上传、成绩 */
@RunWith(RobolectricTestRunner.class)
public class StationCardTest extends ServerTest {

	/**
	 * A new Host is made per test, after GServer.start().
	 */
	private Host host;

	@Before
	public void setUp() {
		GServer.start();
		host = new Host();
		// While this flag is false, the tutorial screen comes before the ready screen; the first
		// test relies on skipping the tutorial to set it true.
		XConstant.hasWatchVideoHowToExcise = false; // 新启动的应用还没看过教程
		// 宿主的播放器像真机一样：在不能播放的状态下调用 start() 只报错，不崩溃（Host 没有这一项）
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	@After
	public void tearDown() {
		// Clears the static flag so a test that watched or skipped the tutorial does not change
		// the next test's flow.
		XConstant.hasWatchVideoHowToExcise = false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 从主界面的会员方案进入站点卡 */
	private ExciseSiteCardActivity openCard(Store.User u) {
		// Starts MainActivity, waits until the member plan layout holds its three plans, opens the
		// first one, and waits for the card's mainView to become visible once its data has loaded.
		MainActivity main = host.start(MainActivity.class);
		LinearLayout plans = (LinearLayout) main.findViewById(R.id.memberPlanLayout);
		host.until(() -> plans.getChildCount() == 3);
		plans.getChildAt(0).performClick();
		ExciseSiteCardActivity card = host.reach(ExciseSiteCardActivity.class);
		host.until(() -> card.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
		return card;
	}

	/** 训练完到成绩页，关掉成绩页回到站点卡 */
	private void finishToResult(ExciseSiteCardActivity card) {
		// Follows the path finish screen → close → result screen with a positive score → close,
		// and expects to land back on the station card.
		ExciseFinishActivity fin = host.reach(ExciseFinishActivity.class);
		fin.findViewById(R.id.closeTv).performClick();
		ExciseResultActivity result = host.reach(ExciseResultActivity.class);
		assertTrue(Integer.parseInt(text(result, R.id.scoreTv)) > 0);
		result.findViewById(R.id.closeTv).performClick();
		host.reach(ExciseSiteCardActivity.class);
	}

	@Test
	public void memberStationDownloadsThenTrainsByVideoAndAudio() {
		Store.User u = Host.signedIn("13800000011");
		// Thirty VIP days keep the member prompt out of this flow.
		u.addVipDays(30);
		ExciseSiteCardActivity card = openCard(u);
		assertEquals("紧致计划", text(card, R.id.titleTv));
		assertEquals("1", text(card, R.id.siteNumTv));
		assertEquals("开始唤醒", text(card, R.id.nextStepTv));

		// 本地没有资源：非 wifi 提示后下载解压，再进教程
		card.findViewById(R.id.nextStepTv).performClick();
		// With no local resources, the first start asks for download confirmation off wifi.
		host.until(() -> dialog() != null);
		assertEquals("非wifi情况下载训练视频会消耗流量，确定继续下载吗？", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		TutorialIntroduceActivity tutor = host.reach(TutorialIntroduceActivity.class);
		tutor.findViewById(R.id.rightTv).performClick();
		// Confirming the skip leads to the ready screen and sets the static tutorial flag.
		dialog().getPositiveButton().performClick(); // 确认跳过
		ReadyActivity ready = host.reach(ReadyActivity.class);
		assertTrue(XConstant.hasWatchVideoHowToExcise);

		// 视听模式：视频一段段放完
		ready.findViewById(R.id.nowBeginBtn).performClick();
		ExciseActionVideoActivity video = host.reach(ExciseActionVideoActivity.class);
		VideoView vv = (VideoView) video.findViewById(R.id.videoView1);
		host.until(() -> shadowOf(vv).getVideoPath() != null);
		// Each pass fires the video view's completion listener to end the current segment, then
		// idles and settles so the next segment loads. The loop stops once the video screen is no
		// longer current, capped at 500 passes so a stuck flow cannot spin forever.
		for (int i = 0; i < 500 && host.current() == video; i++) {
			shadowOf(vv).getOnCompletionListener().onCompletion(null);
			host.idle();
			host.settle();
		}
		finishToResult(card);
		// One stored record advances the card's next step label to 加强.
		host.until(() -> text(card, R.id.nextStepTv).equals("开始加强"));
		assertEquals(1, Training.of(u).recs.size());

		// 第二次：资源已在、教程已看，直接到准备页，选摸瞎模式听音频
		card.findViewById(R.id.nextStepTv).performClick();
		ready = host.reach(ReadyActivity.class);
		// touchModeTv selects the audio mode before starting.
		ready.findViewById(R.id.touchModeTv).performClick();
		ready.findViewById(R.id.nowBeginBtn).performClick();
		host.reach(ExciseActionAudioActivity.class);
		host.quiet(); // 方案回包后才开始放
		// Moves time forward 1000 ms per step, for up to 600 steps (ten minutes), until the result
		// screen appears.
		for (int i = 0; i < 600 && !(host.current() instanceof ExciseResultActivity); i++) host.pass(1000);
		ExciseResultActivity result = host.reach(ExciseResultActivity.class);
		result.findViewById(R.id.closeTv).performClick();
		host.reach(ExciseSiteCardActivity.class);
		host.until(() -> text(card, R.id.nextStepTv).equals("开始巩固"));
		// The second record, from the audio run, is stored with mode 1.
		assertEquals(1, Training.of(u).recs.get(1).mode);
	}
	/** 昨天某时做完的训练（服务器上的记录） */
	private static void trainedYesterday(Store.User u, int planid, int hand) {
		// Times are built from yesterday's date with the minute written as one digit after "08:0",
		// so hand must stay between 0 and 4; for example, hand 2 gives 08:02:00 to 08:07:00.
		String day = LocalDate.now().minusDays(1).toString();
		// Records a finished training of the given plan's station at that hand position directly
		// on the server.
		Training.of(u).record(Catalog.get(), GServer.current().store, u, Catalog.get().station(planid), hand, 0,
				day + " 08:0" + hand + ":00", day + " 08:0" + (hand + 5) + ":00", null, 0);
	}

	private static CustomDialog dialog() {
		return SlideMenuTest.dialog();
	}

	@Test
	public void vipGateFirstTrainingOfDayAndLockedStation() {
		// No VIP days are added yet, so starting training must hit the member prompt.
		Store.User u = Host.signedIn("13800000012");
		ExciseSiteCardActivity card = openCard(u);

		// 非会员：开始训练前弹出会员提示，一探究竟去会员卡
		card.findViewById(R.id.nextStepTv).performClick();
		assertEquals("如何才能体验近200站的精准方案呢？", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		// Both the member card screen and the station card are finished so that openCard starts
		// clean later.
		host.reach(ExsiceCardActivity.class).finish();
		host.reach(ExciseSiteCardActivity.class).finish();

		// 会员，昨天练过“唤醒”：今天第一次训练提示从唤醒开始
		u.addVipDays(30);
		// Yesterday's hand-1 record makes the card suggest the next step, 加强.
		trainedYesterday(u, 101, 1);
		card = openCard(u);
		assertEquals("开始加强", text(card, R.id.nextStepTv));
		card.findViewById(R.id.nextStepTv).performClick();
		host.until(() -> dialog() != null && dialog().isShowing());
		// This test's resources are not downloaded yet, so the non-wifi confirmation appears
		// first.
		dialog().getPositiveButton().performClick(); // 非 wifi 仍下载
		// Today has no training yet, so the app suggests restarting at 唤醒; accepting opens the
		// tutorial, because the flag was reset in setUp.
		host.until(() -> "即将进入本日首次训练，建议从“唤醒”开始".equals(dialog().getMessageView().getText().toString()));
		assertEquals("进入唤醒", dialog().getPositiveButton().getText().toString());
		dialog().getPositiveButton().performClick();
		TutorialIntroduceActivity tutor = host.reach(TutorialIntroduceActivity.class);
		// The tutorial's "site" extra has hand position 1, which proves the prompt redirected the
		// session.
		assertEquals(1, ((ExciseStation) tutor.getIntent().getSerializableExtra("site")).getExciseHandPosition());
		tutor.findViewById(R.id.backView).performClick();
		host.reach(ExciseSiteCardActivity.class).finish();

		// 第1站练完，第2站解锁：站点列表里锁住的站不能去，回到第1站
		trainedYesterday(u, 101, 2);
		trainedYesterday(u, 101, 3);
		card = openCard(u);
		assertEquals("2", text(card, R.id.siteNumTv));
		card.findViewById(R.id.enterActionLayout).performClick();
		PlanSiteListActiivty sites = host.reach(PlanSiteListActiivty.class);
		// The station list counts 2 unlocked stations out of 4.
		host.until(() -> text(sites, R.id.unlockNumTv).equals("2"));
		assertEquals("/4)", text(sites, R.id.totalTv));
		// In the first row of siteView, child 2 is a locked station and child 0 is station 1.
		ViewGroup row = (ViewGroup) ((ViewGroup) sites.findViewById(R.id.siteView)).getChildAt(0);
		row.getChildAt(2).performClick();
		assertEquals("您点击的站点还未解锁", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		row.getChildAt(0).performClick();
		assertEquals("您确定要跳转到1站吗？", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		host.reach(ExciseSiteCardActivity.class);
		// card was reassigned above, so an effectively final copy is needed for the lambda.
		ExciseSiteCardActivity c = card;
		host.until(() -> text(c, R.id.siteNumTv).equals("1"));
		assertEquals("开始唤醒", text(card, R.id.nextStepTv));
	}
	@Test
	public void planPeriodsPickerAndOfflineRecordUpload() {
		Store.User u = Host.signedIn("13800000013");
		// The user's plan is set on the server before the period list opens.
		Training.of(u).choose(Catalog.get().project(1), 1);

		// 方案分期：第1期展开，锁住的站不能去，未锁的站确认后带回
		PlanListActivity2 plans = host.start(PlanListActivity2.class);
		// Waits for the first period's name to load before expanding it.
		host.until(() -> text(plans, R.id.nameTv1).equals("紧致计划·唤醒期"));
		plans.findViewById(R.id.planView1).performClick();
		ViewGroup layout1 = (ViewGroup) plans.findViewById(R.id.childViewLayout1);
		assertEquals(View.VISIBLE, layout1.getVisibility());
		ViewGroup row = (ViewGroup) layout1.getChildAt(0);
		// In the expanded first period, child 1 is locked and child 0 is station 1.
		row.getChildAt(1).performClick();
		assertEquals("当前站未解锁", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		row.getChildAt(0).performClick();
		assertEquals("您确定要前往第1站吗？", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		// Confirming ends the picker with RESULT_OK and returns planid 101 to its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
		assertEquals(101, shadowOf(plans).getResultIntent().getIntExtra("planid", 0));
		host.settle();

		// 没传上去的训练（手机里留的一条），从方案页“查看”上传，得到成绩后删掉
		String day = LocalDate.now().toString();
		App app = (App) RuntimeEnvironment.getApplication();
		// A local record from 07:00 to 07:10 today, which the server later stores as 600 seconds.
		app.getDBHelper().insertExcise(new UploadExciseEntry(9, 901, 1, 1, day + " 07:00:00", day + " 07:10:00", "基础体验"));
		MainActivity main = host.start(MainActivity.class);
		// lookTv on the main screen opens the list of records that were not uploaded.
		main.findViewById(R.id.lookTv).performClick();
		ExciseUploadActivity upload = host.reach(ExciseUploadActivity.class);
		ListView list = (ListView) upload.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// A row view is built from the adapter and its upload button is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.uploadTv).performClick();
		assertEquals("您确定要上传训练数据吗?", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		ResultActivity result = host.reach(ResultActivity.class);
		assertEquals(600, Training.of(u).recs.get(0).seconds);
		assertTrue(Training.of(u).recs.get(0).score > 0);
		// Submitting from the result screen returns to the upload list, which must be empty with
		// the local table cleared.
		result.findViewById(R.id.submitTv).performClick();
		host.until(() -> host.current() == upload);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, app.getDBHelper().queryExcise().size());
	}
}
