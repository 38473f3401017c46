/*
 * Base class for the legacy screen tests: before each test it starts the fake server, creates a
 * new Host to drive activities, and signs in a user whose store records tests can change and read
 * back. The helpers cover three needs: faking downloaded plan files, reading text from views,
 * activities and dialogs, and waiting for asynchronous UI through host.until, host.settle or real
 * wall-clock polling. The dialog helpers work on ShadowDialog's latest dialog, so ios() should run
 * before tapIos to make sure the tap reaches the dialog that is showing.
 */
package com.evladex.xz.renxing.gdongxl.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.example.iosalertview.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import gserver.Catalog;
import gserver.GServer;
import gserver.Store;

/**
 * 本包测试的共同部分：新的服务器、宿主和一个已登录的用户（绑定服务时像手机一样创建真的 Service），
 * 以及小工具：下载过的资源、控件上的文字、对话框、点到有反应为止、真实时间的等待（Timer 倒计时）
 */
abstract class LegacyTest extends ServerTest {

	Context app;
	Host host;
	Store.User user;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
		host = new Host();
		user = Host.signedIn("13800000011");
		// While this property is set, binding a service creates the real Service, so screens that
		// bind services run their own implementations.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() {
		// System properties are global to the JVM, so clearing it keeps it from carrying over into
		// other test classes.
		System.clearProperty("robolectric.bindRealServices");
	}

	/** 像下载解压过一样，把站点的全部资源放进一个目录，返回目录 */
	String downloaded(int planid) throws IOException {
		// Each plan gets its own cache subdirectory, for example plan 102 goes to plan_102; mkdirs
		// does nothing if the directory exists, and repeat calls overwrite the files.
		File dir = new File(app.getCacheDir(), "plan_" + planid);
		dir.mkdirs();
		for (String name : Catalog.get().stationFiles(Catalog.get().station(planid))) {
			try (FileOutputStream o = new FileOutputStream(new File(dir, name))) {
				// Writes the catalog's placeholder bytes for that name, so every file the station
				// lists exists on disk.
				o.write(Catalog.placeholder(name));
			}
		}
		return dir.getPath();
	}

	/** 控件上的文字 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/** 在 root 下找文字正好是 text 的可见控件 */
	static TextView labelled(View root, String text) {
		// Depth-first search that returns the first shown TextView whose whole text equals the
		// label; hidden matches are skipped, and null means nothing matched.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = labelled(((ViewGroup) root).getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** 没有界面挂着的片段：放进一个空的 FragmentActivity 里 */
	FragmentActivity hosted(Fragment fragment) {
		FragmentActivity a = host.start(new Intent(app, FragmentActivity.class));
		// commitNow attaches the fragment synchronously, so its views can be found as soon as this
		// returns.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return a;
	}

	/** 测试自己发的请求（像别处的界面那样）：失败就报错 */
	XHttpResponse sent(String tag) {
		// Success is ignored; a failure raises an AssertionError carrying the server's error text.
		return new XHttpResponse(app, false, tag) {
			@Override public void onServiceSuccess(String response) { }
			@Override public void onServiceFail(String error) { throw new AssertionError(error); }
		};
	}

	/** 点到有反应为止（界面先要等到服务器的用户信息）：cond 成立，或弹出新的对话框 */
	void tapUntil(View v, BooleanSupplier cond) {
		// Dialogs are counted before the first click, so a newly shown dialog also ends the loop,
		// for example a member-only prompt when cond never holds.
		int shown = ShadowDialog.getShownDialogs().size();
		host.until(() -> {
			// Clicks again on every poll, because early clicks can go unanswered until the screen
			// has the user info.
			v.performClick();
			return cond.getAsBoolean() || ShadowDialog.getShownDialogs().size() > shown;
		});
	}

	/** 最新弹出的对话框 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** 等 iOS 风格的对话框弹出，返回它的内容 */
	String ios() {
		// Waits until the newest dialog is a CustomDialog that is showing, then returns its
		// message text.
		host.until(() -> dialog() instanceof CustomDialog && dialog().isShowing());
		return ((CustomDialog) dialog()).getMessageView().getText().toString();
	}

	/** 点 iOS 风格对话框的确定（true）或取消（false） */
	void tapIos(boolean positive) {
		CustomDialog d = (CustomDialog) dialog();
		(positive ? d.getPositiveButton() : d.getNegativeButton()).performClick();
		host.settle();
	}

	/** 真实时间里等（java.util.Timer 的倒计时按真实的秒走） */
	void waitReal(BooleanSupplier cond, long ms) {
		// The Timer counts down in real seconds, so this polls the wall clock every 50 ms, running
		// the looper between checks, and fails once ms has passed; 15000 ms allows about 300
		// polls.
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("等待超时");
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
			host.idle();
			host.settle();
		}
	}
}
