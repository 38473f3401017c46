/*
 * Robolectric tests for the training-reminder screen, the About screen with its feedback dialog,
 * and the feedback screen opened from a training result, all run against the GServer test server
 * with a user that setUp signs in. Navigation goes through one Host and the Ui helpers. settings()
 * opens the main tab, switches to the user page and follows its settings button, and each test
 * clicks on from there. Reminder state is checked three ways at once: the checkbox, the flag or
 * time saved through SPUtils, and the alarms queued in the shadow AlarmManager as read by
 * alarms(). Submitted feedback is checked on the server side through store.advice.
 */
package com.evladex.xz.renxing.gdongxl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.excise.ExciseResultActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.AboutActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.ExciseAlertActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.SettingActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.HelpDetailActivity;
import com.evladex.xz.renxing.gdongxl.setting.JokeSayActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import cn.jpush.android.api.JPushInterface;
import gserver.GServer;
import gserver.Store;

/** 训练提醒、关于与意见反馈 */
@RunWith(RobolectricTestRunner.class)
public class AlertAboutTest extends ServerTest {

	/**
	 * Every Ui helper call in this class is given this same instance, so reach, until and current
	 * all work on the activities it started.
	 */
	private final Host host = new Host();
	/**
	 * Application context, used for SPUtils preferences, the alarm service and the package name in
	 * the market link.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The server's data; the About and feedback tests read store.advice from it to prove the text
	 * reached the server.
	 */
	private Store store;

	@Before
	public void setUp() {
		// The server is started before each test, and its store is kept so that assertions can
		// read what the app posted.
		store = GServer.start().store;
		// The sign-in happens before any activity is started, so every screen in these tests opens
		// as this user.
		Host.signedIn("13800000031");
	}

	/**
	 * Walks the real path to the settings screen: start the main tab, switch to the user page,
	 * then click its rightView. It returns the SettingActivity that was reached.
	 */
	private SettingActivity settings() {
		MainTabActivity main = host.start(MainTabActivity.class);
		Ui.click(host, main, R.id.userView);
		// The user page is the fragment added under tag "2", and the settings button is looked up
		// inside that fragment's view.
		main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.rightView).performClick();
		return host.reach(SettingActivity.class);
	}

	/** 排好的本地通知：通知 id → 提醒的时刻 HH:mm */
	private Map<Long, String> alarms() {
		// A TreeMap sorts by notification id, so toString gives a stable string such as {1=09:00,
		// 3=21:00} whatever order the alarms were queued in.
		Map<Long, String> out = new TreeMap<>();
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
			// The id comes from the intent wrapped by the alarm's PendingIntent, under the extra
			// key that JPushInterface.addLocalNotification writes. An alarm without that extra
			// shows up as -1.
			long id = shadowOf(a.operation).getSavedIntent().getLongExtra(JPushInterface.EXTRA_NOTIFICATION_ID, -1);
			// The trigger time is formatted in the default time zone. Only hour and minute are
			// kept, so the alarm's date is not checked.
			out.put(id, new SimpleDateFormat("HH:mm").format(new Date(a.getTriggerAtMs())));
		}
		return out;
	}

	@Test
	public void remindersSwitchOnOffAndRescheduleTheirNotifications() {
		// The defaults checked next are 09:00, 15:00 and 21:00, and only the third reminder starts
		// switched on.
		Ui.click(host, settings(), R.id.activityInfo);
		ExciseAlertActivity a = host.reach(ExciseAlertActivity.class);
		assertEquals("09:00", Ui.text(a, R.id.textView2));
		assertEquals("15:00", Ui.text(a, R.id.textView3));
		assertEquals("21:00", Ui.text(a, R.id.textView4));
		CheckBox cb1 = a.findViewById(R.id.checkBox1), cb2 = a.findViewById(R.id.checkBox2), cb3 = a.findViewById(R.id.checkBox3);
		assertFalse(cb1.isChecked());
		assertFalse(cb2.isChecked());
		assertTrue(cb3.isChecked());
		// 启动主界面时按各自的 id 排好：只有第三个（21:00）开着
		assertEquals("{3=21:00}", alarms().toString());

		// Switching a reminder on must do two things, both asserted: save its flag through SPUtils
		// and queue an alarm under its own id, here 1 at 09:00.
		cb1.performClick();
		assertTrue(cb1.isChecked());
		assertTrue(SPUtils.isTime1Opened(app));
		assertEquals("{1=09:00, 3=21:00}", alarms().toString());
		// Switching reminder 3 off cancels its alarm, so key 3 disappears from the map.
		cb3.performClick();
		assertFalse(cb3.isChecked());
		assertFalse(SPUtils.isTime3Opened(app));
		assertEquals("{1=09:00}", alarms().toString());

		// 改开着的第一个的时间：重排通知
		Ui.click(host, a, R.id.timel1);
		// The boolean picks the drag direction. Hour and minute are separate pickers in the same
		// dialog, so 07 and then 30 give 07:30.
		Ui.pick(host, Ui.picker(R.id.pick1), "07", true);
		Ui.pick(host, Ui.picker(R.id.pick2), "30", false);
		// Confirming must update three things together for an enabled reminder: the label, the
		// saved time and the alarm for id 1.
		Ui.tap(host, "确定");
		assertEquals("07:30", Ui.text(a, R.id.textView2));
		assertEquals("07:30", SPUtils.getTime1(app));
		assertEquals("{1=07:30}", alarms().toString());
		// 改关着的第二个的时间：只记下时间，打开时按新时间提醒
		Ui.click(host, a, R.id.timeSelectl2);
		Ui.pick(host, Ui.picker(R.id.pick1), "18", false);
		Ui.tap(host, "确定");
		// Only the hour picker is moved, so the minute stays at 00 from the 15:00 default and the
		// result is 18:00.
		assertEquals("18:00", SPUtils.getTime2(app));
		// Reminder 2 is still switched off, so no alarm is queued until cb2 is clicked, and the
		// alarm then uses the new 18:00.
		assertEquals("{1=07:30}", alarms().toString());
		cb2.performClick();
		assertEquals("{1=07:30, 2=18:00}", alarms().toString());
		// 取消选择不改时间
		Ui.click(host, a, R.id.timeSelectl3);
		Ui.pick(host, Ui.picker(R.id.pick1), "22", false);
		Ui.tap(host, "取消");
		// The picker showed 22 when Cancel was pressed, but the label keeps 21:00.
		assertEquals("21:00", Ui.text(a, R.id.textView4));
	}

	@Test
	public void aboutShowsContactsVersionJoinUsRatingAndFeedback() {
		Ui.click(host, settings(), R.id.aboutLayout);
		AboutActivity about = host.reach(AboutActivity.class);
		// The contact lines are filled in asynchronously, so the test waits until the group line
		// has text before comparing all of them.
		host.until(() -> Ui.text(about, R.id.QQGroupTv).length() > 0);
		assertEquals("G动用户群：123456789", Ui.text(about, R.id.QQGroupTv));
		assertEquals("客服QQ：800000000", Ui.text(about, R.id.QQInfoTv));
		assertEquals("微信公众号：G动健身", Ui.text(about, R.id.wechatTv));
		assertEquals("新浪微博：@G动", Ui.text(about, R.id.weiboTv));
		// GServer.BASE is the running server's base URL, so the website line and the join-us page
		// both follow whichever server was started.
		assertEquals("官网：" + GServer.BASE, Ui.text(about, R.id.webUrlTv));
		assertEquals("1.0", Ui.text(about, R.id.versionNumber));

		// 去评分：打开应用市场
		about.findViewById(R.id.goodTv).performClick();
		// getNextStartedActivity takes the queued intent off the queue, so each check reads only
		// the intent that the click just fired.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

		// 意见反馈对话框：空的不提交
		Ui.click(host, about, R.id.sayTv);
		android.app.Dialog say = ShadowDialog.getLatestDialog();
		say.findViewById(R.id.submitTv).performClick();
		// An empty submission is refused with a toast before anything is sent.
		assertEquals("空建议不能提交哦", Ui.toast());
		((EditText) say.findViewById(R.id.editText1)).setText("希望多些核心训练");
		say.findViewById(R.id.submitTv).performClick();
		// The success toast appears only after the server answers, hence the wait. The dialog must
		// be closed by then.
		host.until(() -> "提交成功，感谢您的宝贵建议".equals(Ui.toast()));
		assertFalse(say.isShowing());
		// The stored entry ends with a newline followed by the typed text; whatever precedes the
		// newline is not checked.
		assertTrue(store.advice.get(0).endsWith("\n希望多些核心训练"));

		// 加入我们
		Ui.click(host, about, R.id.joinTv);
		HelpDetailActivity join = host.reach(HelpDetailActivity.class);
		assertEquals("加入我们", Ui.text(join, R.id.titleTv));
		// HelpDetailActivity receives the page URL in the "help_detail" extra, and the title is
		// set separately.
		assertEquals(GServer.BASE + "h5/join_us", join.getIntent().getStringExtra("help_detail"));
	}

	@Test
	public void feedbackScreenFromTheResultRefusesEmptyAndSubmits() {
		// The result screen reads an ExciseScore from the "exciseScore" extra, so the score, rank
		// and rank name are filled in before starting it.
		ExciseScore score = new ExciseScore();
		score.setScore(36);
		score.setTrainrank("5级");
		score.setTrainrankname("铂金勇士");
		host.start(new Intent(app, ExciseResultActivity.class).putExtra("exciseScore", score));
		Ui.tap(host, "去吐槽");
		JokeSayActivity say = host.reach(JokeSayActivity.class);
		Ui.click(host, say, R.id.submitTv);
		// Empty text and whitespace-only text give different refusals. The second one arrives
		// later, hence until, and in both cases the screen stays open.
		assertEquals("内容不能为空", Ui.toast());
		Ui.type(say, R.id.editText1, "   ");
		Ui.click(host, say, R.id.submitTv);
		host.until(() -> "建议内容不能为空".equals(Ui.toast()));
		assertFalse(say.isFinishing());
		Ui.type(say, R.id.editText1, "声音太小");
		// Old toasts are cleared, so the final toast assertion can only match a toast shown after
		// this submit.
		ShadowToast.reset();
		Ui.click(host, say, R.id.submitTv);
		host.until(say::isFinishing);
		assertEquals("数据提交成功", Ui.toast());
		assertTrue(store.advice.get(0).endsWith("\n声音太小"));
	}
}
