/*
 * Robolectric tests for the result page and for keeping failed uploads on the device.
 * startTraining taps a station, accepts the download, clears the ready page and waits for the
 * training plan; Steps.train then moves time forward until the wanted screen or dialog appears.
 * The first test checks the score, the level-up dialog, sharing and the server's offer of a harder
 * plan after an "easy" feeling. The second test makes the upload fail, keeps the record, and sends
 * it later from ExciseUploadActivity with its original start time.
 */
package com.evladex.xz.renxing.gdongxl.training;

import static com.evladex.xz.renxing.gdongxl.training.Steps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.excise.ExciseUploadActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.BagExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ResultActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.main.view.BaseProView;
import com.evladex.xz.renxing.gdongxl.main.view.PlanProView;
import com.evladex.xz.renxing.gdongxl.main.view.ProjectGroupView;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gserver.Catalog;
import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 结果页（得分、晋级、分享、训练感受与换难度），上传失败时存在手机上，之后在未上传记录里补传 */
@RunWith(RobolectricTestRunner.class)
public class ResultUploadTest extends ServerTest {

	@Before
	public void setUp() {
		// Starts the server before each test, ahead of signing in the user.
		GServer.start();
	}

	/** 从首页的当前部分开始，下载资源，过准备页，进入训练 */
	private static BagExerciseActivity startTraining(Host host, View station) {
		// The station should already be the current part: tapping a non-current one only selects
		// it, which is why the second test taps first.
		tap(host, station);
		ios(host, true);
		ReadyActivity ready = host.reach(ReadyActivity.class);
		v3Tap(host, R.id.singleTv);
		tap(host, ready, R.id.beginTv);
		BagExerciseActivity bag = host.reach(BagExerciseActivity.class);
		// The loading dialog closes once the spliced plan arrives, so the returned activity is
		// ready to run.
		host.until(() -> !dialog().isShowing()); // 拼接方案到了
		return bag;
	}

	@Test
	public void resultShowsScoreLevelUpSharesAndOffersHarderPlan() {
		Store.User u = Host.signedIn("13800000021");
		u.addVipDays(30);
		// A starting score of 2997 plus this session's points is what brings the level-10 dialog
		// checked below.
		u.score = 2997;
		choosePlan(u, 2);
		Host host = new Host();
		PlanProView plan = (PlanProView) home(host).getChildAt(1);
		assertEquals("G1难度", plan.hardNameTv.getText().toString());
		startTraining(host, plan.stationIv1);
		// 像人一样练完（服务器按真实的开始、结束时刻计分）
		train(host, () -> host.current() instanceof ResultActivity, 40);
		ResultActivity result = (ResultActivity) host.current();
		Training.Rec r = Training.of(u).recs.get(0);
		assertTrue("练够一半时间才有分", r.score > 0);
		// goldTv shows the server score as an integer with a plus sign: a score of 12.0 shows
		// "+12".
		assertEquals("+" + (int) r.score, text(result.getWindow().getDecorView(), R.id.goldTv));

		// 晋级：第 10 级的称号和图标
		Dialog level = dialog();
		assertEquals("不朽战神", text(level, R.id.nameTv));
		imageIs(R.drawable.ten_w, level.getWindow().getDecorView(), R.id.levelIv);
		tap(host, level.findViewById(R.id.closeLevelDialog));
		assertFalse(level.isShowing());

		// 分享到微信
		tap(host, result, R.id.shareView);
		tap(host, withText(dialog().getWindow().getDecorView(), "微信"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功啦"));
		// The shared link is the server base address followed by the share-download path.
		assertEquals(GServer.BASE + "h5/share_download", ShareAction.getLastShared().getTargetUrl());

		// 感觉轻松 → 服务器建议提高难度 → 确定后方案变为 G2
		tap(host, result, R.id.feelEasyView);
		tap(host, result, R.id.submitTv);
		host.until(() -> "提示".equals(v3Title()));
		assertEquals("当前方案不适合您的训练，我们为您选择了适合的方案，您要切换吗?", text(dialog(), R.id.contentTv));
		v3Tap(host, R.id.sureTv);
		host.reach(MainTabActivity.class);
		// feel 1 is the stored value for the "easy" choice.
		assertEquals(1, Training.of(u).recs.get(0).feel);
		assertEquals(2, Training.of(u).hard(Catalog.get().project(2)));
		// The plan card reloads asynchronously, so the test waits for the G2 label.
		host.until(() -> ((PlanProView) ((ProjectGroupView) host.current()
				.findViewById(R.id.proView)).getChildAt(1)).hardNameTv.getText().toString().equals("G2难度"));
	}

	@Test
	public void failedUploadIsKeptAndSentLaterFromUploadList() {
		Store.User u = Host.signedIn("13800000022");
		Store store = GServer.current().store;
		String token = SPUtils.getToken(RuntimeEnvironment.getApplication()).getAccess_token();
		Host host = new Host();
		// Index 2 is the basic card.
		BaseProView basic = (BaseProView) home(host).getChildAt(2);
		MainTabActivity main = (MainTabActivity) host.current();
		assertEquals(View.GONE, main.findViewById(R.id.uploadView).getVisibility());
		// This tap only selects the second part; the tap inside startTraining then starts it.
		tap(host, basic.stationIv2); // 第二部分（没有组间休息）成为当前部分
		startTraining(host, basic.stationIv2);
		// 训练中这个账号在别处登录，本机的会话失效：结果上传被服务器拒绝
		store.logoutEverywhere(u.userid);
		// Advances 100 ms steps with 10 ms of real pacing until the upload-failure dialog shows.
		train(host, () -> "数据上传失败".equals(v3Title()), 10);
		Dialog failed = dialog();
		v3Tap(host, R.id.sureTv); // 立即重试
		// Retry fails again; comparing with the first dialog ensures the title belongs to a new
		// one.
		host.until(() -> dialog() != failed && "数据上传失败".equals(v3Title()));
		v3Tap(host, R.id.cancleTv); // 稍后提交
		host.reach(MainTabActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.uploadView).getVisibility());
		assertEquals("有1条未上传记录", text(main, R.id.uploadTv));
		// Nothing reached the server, so the user still has no records there.
		assertTrue(Training.of(u).recs.isEmpty());

		// 重新登录后，在未上传记录里补传
		store.tokens.get(token).userid = u.userid;
		tap(host, main, R.id.lookTv);
		ExciseUploadActivity list = host.reach(ExciseUploadActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		host.pass(100);
		View item = lv.getChildAt(0);
		assertEquals("基础体验", text(item, R.id.textView1));
		// The row's date is saved to prove the upload sends the original start time unchanged.
		String begin = text(item, R.id.dateTv);
		tap(host, item.findViewById(R.id.uploadTv));
		ios(host, true);
		ResultActivity result = host.reach(ResultActivity.class);
		Training.Rec r = Training.of(u).recs.get(0);
		assertEquals("开始时刻照原样上传", begin, r.begin);
		assertTrue(r.seconds > 0);
		tap(host, result, R.id.submitTv);
		host.reach(ExciseUploadActivity.class);
		// After submit the kept record is gone: the list is empty and, back on the main screen,
		// the upload bar hides.
		assertEquals(0, lv.getAdapter().getCount());
		tap(host, list, R.id.backView);
		host.reach(MainTabActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.uploadView).getVisibility());
	}
}
