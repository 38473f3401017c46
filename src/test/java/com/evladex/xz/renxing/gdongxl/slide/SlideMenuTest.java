/*
 * Exercises the slide-menu MainActivity against the in-process GServer: switching content from the
 * left menu, the inbox, coupon checks, the new-user coupon prompt and the exit dialog. Each test
 * signs in a fresh phone number and starts MainActivity into the main field. The menu, content and
 * pick helpers then reach into the menu_frame and content_frame fragments. pick opens the menu,
 * clicks a row and lets pending work run. It then asserts the content fragment type, the title
 * text and that the menu has closed. dialog finds the newest CustomDialog among shown dialogs, so
 * progress dialogs from network calls are skipped.
 */
package com.evladex.xz.renxing.gdongxl.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageDetailActivity;
import com.evladex.xz.renxing.gdongxl.main.v23.MainActivity;
import com.evladex.xz.renxing.gdongxl.main.v23.ProFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideDiaryFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideExciseHelpFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideInboxFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideRecordFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideScienceFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideSettingFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideTryFragment;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideUserCenterFragment;
import com.evladex.xz.renxing.gdongxl.registlogin.HelpDetailActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.InfoSupplementActivity;
import com.evladex.xz.renxing.gdongxl.setting.AccountManagerActivity;
import com.evladex.xz.renxing.gdongxl.setting.ExciseSettingActivity;
import com.evladex.xz.renxing.gdongxl.task.CheckLiquanActivity;
import com.evladex.xz.renxing.gdongxl.task.ImageBigActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.example.iosalertview.CustomDialog;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gserver.GServer;
import gserver.Store;

/** 侧滑菜单主界面：左侧菜单切换内容、收件箱、礼券、新用户礼券检查、退出 */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest extends ServerTest {

	/**
	 * Host is recreated in setUp after GServer.start, so no activity stack carries over between
	 * tests.
	 */
	private Host host;
	private MainActivity main;

	@Before
	public void setUp() {
		GServer.start();
		host = new Host();
	}

	/**
	 * Signs in before MainActivity starts so the activity opens with a session; it must run before
	 * menu, content or pick, which all read main.
	 */
	private Store.User openMain(String phone) {
		Store.User u = Host.signedIn(phone);
		main = host.start(MainActivity.class);
		return u;
	}

	private View menu(int id) {
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(id);
	}

	private String menuText(int id) {
		return ((TextView) menu(id)).getText().toString();
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** 点左侧菜单的一行，内容换成 cls，标题为 title，菜单收起 */
	private <T extends Fragment> T pick(int row, Class<T> cls, String title) {
		// The menu is opened first so the row click happens as a user would make it; pick later
		// asserts the menu has closed again.
		main.toggle();
		menu(row).performClick();
		// host.idle lets the fragment switch finish before content() is checked.
		host.idle();
		assertTrue(cls.getSimpleName(), cls.isInstance(content()));
		assertEquals(title, ((TextView) main.findViewById(R.id.titleTv)).getText().toString());
		assertFalse(main.getSlidingMenu().isMenuShowing());
		return cls.cast(content());
	}

	/** 最近弹出的 iOS 式对话框（网络请求的转圈框不算） */
	static CustomDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the last shown dialog back to the first, so the most recent CustomDialog
		// wins. It returns null when there is none, which is why the coupon check tests for null
		// before dereferencing.
		for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof CustomDialog) return (CustomDialog) shown.get(i);
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void back(Activity a) {
		// Finishes the activity directly instead of sending a back key, then settles so the
		// previous screen is current again.
		a.finish();
		host.settle();
	}

	@Test
	public void menuSwitchesEveryContentAndItsScreens() {
		Store.User u = openMain("13800000001");
		assertTrue(content() instanceof ProFragment);
		// The nickname and the unread count arrive asynchronously. The single unread message is
		// the one a new account starts with, and it also lights the red point in the title bar.
		host.until(() -> menuText(R.id.nameTv).equals(u.nickname));
		assertEquals("0 G分", menuText(R.id.scoreTv));
		host.until(() -> menuText(R.id.unreadCountTv).equals("1"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.redPointView).getVisibility());

		pick(R.id.diaryView, SlideDiaryFragment.class, "训练日记");
		pick(R.id.exciseHistoryView, SlideRecordFragment.class, "训练记录");
		assertEquals(View.VISIBLE, main.findViewById(R.id.recordMenu).getVisibility());

		SlideTryFragment tryF = pick(R.id.tryView, SlideTryFragment.class, "体验社");
		ListView tasks = (ListView) tryF.getView().findViewById(R.id.listView1);
		host.until(() -> tasks.getAdapter().getCount() == 4);
		// 第3个任务“告诉小伙伴”：分享成功后任务完成，得 G 豆
		tasks.performItemClick(null, 2, 2);
		ViewGroup board = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		board.getChildAt(1).performClick();
		// Only once the row reads "已完成" is the reward checked: the server-side user must hold 10 G
		// beans.
		host.until(() -> "已完成".equals(((TextView) tasks.getAdapter().getView(2, null, tasks).findViewById(R.id.taskStateTv)).getText().toString()));
		assertEquals(10, u.gbeans);

		// 用户中心：头像点开大图
		SlideUserCenterFragment uc = pick(R.id.userInfoView, SlideUserCenterFragment.class, "用户中心");
		host.until(() -> ((TextView) uc.getView().findViewById(R.id.nameTv)).getText().toString().equals(u.nickname));
		uc.getView().findViewById(R.id.headIv).performClick();
		ImageBigActivity big = host.reach(ImageBigActivity.class);
		assertEquals("头像", text(big, R.id.titleTv));
		back(big);

		// 设置：账号管理显示手机号，训练设置改震动
		SlideSettingFragment set = pick(R.id.settingView, SlideSettingFragment.class, "设置");
		set.getView().findViewById(R.id.accountManage).performClick();
		AccountManagerActivity account = host.reach(AccountManagerActivity.class);
		host.until(() -> text(account, R.id.phoneTv).equals("13800000001"));
		back(account);
		set.getView().findViewById(R.id.exciseSetting).performClick();
		ExciseSettingActivity es = host.reach(ExciseSettingActivity.class);
		// The current vibrate setting is read first so the test holds whatever the default is; one
		// click must flip the stored preference and keep the checkbox in step.
		boolean vibrate = SPUtils.isVibrate(es);
		CheckBox cb = (CheckBox) es.findViewById(R.id.checkBox3);
		assertEquals(vibrate, cb.isChecked());
		cb.performClick();
		assertEquals(!vibrate, SPUtils.isVibrate(es));
		back(es);

		// 锻炼知识：打开帮助中心，内容换成训练帮助
		pick(R.id.scienceView, SlideExciseHelpFragment.class, "训练帮助");
		back(host.reach(HelpActivity.class));

		// 知识链接（菜单里没有入口，像宿主一样放进内容区）
		main.switchConent(new SlideScienceFragment(), "知识链接", 4);
		host.idle();
		content().getView().findViewById(R.id.view1).performClick();
		HelpDetailActivity web = host.reach(HelpDetailActivity.class);
		assertEquals("知识链接", text(web, R.id.titleTv));
		assertEquals(View.VISIBLE, web.findViewById(R.id.rightView).getVisibility());
		back(web);

		// 回到方案；本地没有上次的训练方案时，“继续训练”只提示
		pick(R.id.planView, ProFragment.class, "G-计划");
		// With no plan saved locally, planMenu only shows a toast and opens nothing.
		main.findViewById(R.id.planMenu).performClick();
		assertEquals("您本地没有保存上次的训练记录", ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void inboxReadsDeletesAndItsCouponIsChecked() {
		Store.User u = openMain("13800000002");
		// The second message's sendTime is pushed 60000 ms (one minute) past the welcome message,
		// so it sorts above it and the welcome message lands at position 1.
		GServer.current().store.addMessage(u.userid, "训练提醒", "今天还没有训练哦", "").sendTime += 60000; // 比欢迎消息晚
		SlideInboxFragment inbox = pick(R.id.inboxView, SlideInboxFragment.class, "收件箱");
		TextView unread = (TextView) inbox.getView().findViewById(R.id.unreadTv);
		SwipeMenuListView list = (SwipeMenuListView) inbox.getView().findViewById(R.id.listView1);
		host.until(() -> unread.getText().toString().equals("当前有2条未读信息"));
		assertEquals("2", menuText(R.id.unreadCountTv));

		// 点开欢迎消息（较早的在下面），读出礼券码
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		MessageDetailActivity detail = host.reach(MessageDetailActivity.class);
		assertEquals("欢迎加入G动", text(detail, R.id.textView1));
		String content = text(detail, R.id.textView2);
		// Opening the message marks it read on the server; the test waits for exactly one entry in
		// readMessages before leaving.
		host.until(() -> u.readMessages.size() == 1);
		detail.findViewById(R.id.leftView).performClick();
		host.settle();
		assertTrue(host.current() == main);

		// 全部已读：未读数和小红点都清掉
		main.findViewById(R.id.boxMenu).performClick();
		assertEquals("当前有0条未读信息", unread.getText().toString());
		assertEquals(View.INVISIBLE, menu(R.id.unreadCountTv).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.redPointView).getVisibility());

		// 左滑删除第一条
		list.smoothOpenMenu(0);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		ViewGroup buttons = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
		assertEquals("删除", ((TextView) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// Deleting also removes the message from the local database, leaving exactly one row there
		// as well.
		assertEquals(1, ((App) main.getApplication()).getDBHelper().queryMessage().size());

		// 验证礼券：错的码被拒，消息里的码激活会员
		main.toggle();
		menu(R.id.checkLQ).performClick();
		CheckLiquanActivity check = host.reach(CheckLiquanActivity.class);
		EditText code = (EditText) check.findViewById(R.id.editText1);
		code.setText("000000");
		check.findViewById(R.id.sureBtn).performClick();
		// dialog() can be null until the server replies, so null is checked before reading the
		// title.
		host.until(() -> dialog() != null && "验证失败".equals(dialog().getTitleView().getText().toString()));
		assertEquals("礼券不存在", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		// (?s) lets .* cross line breaks, and the group captures the word characters after "礼券码：".
		// For example, "…礼券码：AB12CD\n…" gives "AB12CD".
		code.setText(content.replaceAll("(?s).*礼券码：(\\w+).*", "$1"));
		check.findViewById(R.id.sureBtn).performClick();
		host.until(() -> "礼券激活成功".equals(dialog().getTitleView().getText().toString()));
		dialog().getPositiveButton().performClick();
		host.settle();
		assertTrue(host.current() == main);
		assertTrue(u.isVip());
	}

	@Test
	public void newUserCouponPromptAfterInfoAndExitDialog() {
		// The user is signed in without opening any screen. Setting sex to "0" locally makes
		// MainActivity route to InfoSupplementActivity first.
		Store.User u = Host.signedIn("13800000003");
		SPUtils.setSex(RuntimeEnvironment.getApplication(), "0");
		Store st = GServer.current().store;
		// Every new-user coupon owned by this user is marked used and its days are added before
		// MainActivity starts; the prompt after the info step is then expected to report success.
		for (Store.Coupon k : st.coupons) if (k.newUser && u.userid.equals(k.owner)) { k.usedBy = u.userid; u.addVipDays(k.days); }
		main = host.start(MainActivity.class);

		// 还没填性别：先补充信息，回来后检查新用户礼券
		InfoSupplementActivity info = host.reach(InfoSupplementActivity.class);
		((EditText) info.findViewById(R.id.nickNameEt)).setText("小明");
		info.findViewById(R.id.submitTv).performClick();
		host.until(() -> host.current() == main && dialog() != null);
		assertEquals("礼券激活成功", dialog().getTitleView().getText().toString());
		assertEquals("新用户会员礼券已被你成功激活，成功拥有7天会员期限，马上开启G计划，参加训练吧！", dialog().getMessageView().getText().toString());
		dialog().getPositiveButton().performClick();
		// Submitting the info form with only a nickname stores sex as "1" locally, and the new
		// nickname reaches the side menu.
		assertEquals("1", SPUtils.getSex(main));
		host.until(() -> menuText(R.id.nameTv).equals("小明"));

		// 返回键：菜单没打开时打开菜单，打开时问是否退出
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press opens the menu. Later presses, with the menu still showing, ask
		// whether to close the app. Cancel keeps the activity alive, and a third press followed by
		// confirm finishes it.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		assertEquals("您确定要关闭应用吗", dialog().getMessageView().getText().toString());
		dialog().getNegativeButton().performClick();
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		dialog().getPositiveButton().performClick();
		assertTrue(main.isFinishing());

		// 消息还没回包就离开了主界面：回包不再碰已离开的菜单
		back(host.start(MainActivity.class));
		host.quiet();
	}
}
