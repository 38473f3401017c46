/*
 * Static helpers shared by the training tests; the private constructor keeps the class from being
 * instantiated. They seed server data through Training and Catalog, drive screens through Host by
 * starting the main screen, waiting for its three cards and clicking, and find dialogs among those
 * Robolectric recorded as shown. The dialog finders search newest first and return null when none
 * is showing, so helpers that use the result straight away need a dialog to be open. train loops
 * against a 90-second real deadline, moving time forward except while a rest dialog is up.
 */
package com.evladex.xz.renxing.gdongxl.training;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.main.view.ProjectGroupView;
import com.evladex.xz.renxing.gdongxl.view.RestDialog;
import com.example.iosalertview.CustomDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import gserver.Catalog;
import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 本包测试共用的几步：打开首页等卡片、点按钮、看弹框、让训练按时间进行 */
final class Steps {

	private Steps() {
	}

	/** 服务器上给用户选定方案（像做完匹配问卷一样），难度 1 */
	static void choosePlan(Store.User u, int proId) {
		// Chosen at difficulty 1, which is why a freshly chosen plan card shows G1.
		Training.of(u).choose(Catalog.get().project(proId), 1);
	}

	/** 服务器上记今天第 n 次完成的基础训练（第 2 部分，32 秒，计分） */
	static void trainedToday(Store.User u, int n) {
		// Builds the prefix from n, so n = 3 gives Store.today() followed by " 03:00:" and a
		// record from 03:00:00 to 03:00:32; n is not range-checked.
		String at = Store.today() + String.format(" %02d:00:", n);
		// Records against station 901 as part 2, with the start and end strings built above.
		Training.of(u).record(Catalog.get(), GServer.current().store, u, Catalog.get().station(901), 2, 1,
				at + "00", at + "32", null, 0);
	}

	/** 打开主界面，等今天的三张卡片从服务器来 */
	static ProjectGroupView home(Host host) {
		MainTabActivity main = host.start(MainTabActivity.class);
		ProjectGroupView cards = (ProjectGroupView) main.findViewById(R.id.proView);
		// The cards come from the server asynchronously; three children means today's cards are
		// drawn.
		host.until(() -> cards.getChildCount() == 3);
		return cards;
	}

	/** 首页收到刷新广播（购买成功、问卷完成后 App 自己发的那种），等卡片重新画好 */
	static ProjectGroupView refresh(Host host, String action) {
		ProjectGroupView cards = (ProjectGroupView) host.current().findViewById(R.id.proView);
		// Earlier refreshes must finish first, otherwise their late reply could be taken for this
		// broadcast's.
		host.quiet(); // 先前的刷新答完，才知道这次的
		// The old first child is kept; a rebuilt group has a new one, which is the sign that the
		// broadcast was handled.
		View before = cards.getChildAt(0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		host.until(() -> cards.getChildAt(0) != before);
		return cards;
	}

	static void tap(Host host, View v) {
		v.performClick();
		// Every click is followed by idle and settle so the next assertion sees what the click led
		// to.
		host.idle();
		host.settle();
	}

	static void tap(Host host, Activity a, int id) {
		tap(host, a.findViewById(id));
	}

	static Dialog dialog() {
		// The latest dialog created, which may no longer be showing; callers check isShowing where
		// that matters.
		return ShadowDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** 最近弹出、还开着的应用 v3 弹框（加载中的小框可能在它之后弹出） */
	static Dialog v3() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans newest to oldest and takes the first that is still showing and has sureTv,
		// skipping loading dialogs shown after it.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.findViewById(R.id.sureTv) != null) return d;
		}
		return null;
	}

	/** v3 弹框的标题，没有弹框时 null */
	static String v3Title() {
		Dialog d = v3();
		// Null when no v3 dialog is open, which the version-check test uses to assert no prompt
		// appeared.
		return d == null ? null : text(d, R.id.titleTv);
	}

	/** v3 弹框上按一个按钮（sureTv / cancleTv / singleTv） */
	static void v3Tap(Host host, int id) {
		// Throws NullPointerException when no v3 dialog is open.
		tap(host, v3().findViewById(id));
	}

	/** 最近弹出、还开着的 iOS 式弹框（CustomDialog），没有时 null */
	static CustomDialog iosDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof CustomDialog && shown.get(i).isShowing()) return (CustomDialog) shown.get(i);
		}
		return null;
	}

	/** iOS 式弹框：确定或取消 */
	static void ios(Host host, boolean positive) {
		CustomDialog d = iosDialog();
		// Throws NullPointerException when no iOS-style dialog is open.
		tap(host, positive ? d.getPositiveButton() : d.getNegativeButton());
	}

	/** 界面里显示这段文字的那个 TextView */
	static View withText(View root, String s) {
		// Depth-first search in child order; returns the first TextView with exactly this text, or
		// null.
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), s);
				if (v != null) return v;
			}
		}
		return null;
	}

	static int imageRes(ImageView iv) {
		// The resource id the drawable was created from, read from Robolectric's shadow of the
		// drawable.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	static void imageIs(int res, View root, int id) {
		assertEquals(res, imageRes((ImageView) root.findViewById(id)));
	}

	static void imageIs(int res, Activity a, int id) {
		imageIs(res, a.getWindow().getDecorView(), id);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Interruption fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	/**
	 * 训练按时间往前走，直到 done：时钟每步 100 毫秒，每步再真实地等 paceMs（服务器按开始、结束时刻计分）；
	 * 休息弹框用真实的计时器，在它显示时按真实时间等
	 */
	static void train(Host host, BooleanSupplier done, long paceMs) {
		// A 90-second real-time deadline stops a flow that never reaches done from looping
		// forever.
		long end = System.currentTimeMillis() + 90000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("训练没有走到头");
			Dialog d = dialog();
			// The rest dialog counts with a real timer that passing time does not move, so the
			// loop waits 100 ms of real time and idles instead.
			if (d instanceof RestDialog && d.isShowing()) {
				sleep(100);
				host.idle();
			} else {
				// Otherwise pass 100 ms and also sleep paceMs, so the real clock the server scores
				// by moves too: pace 40 gives 40 ms real per step.
				host.pass(100);
				if (paceMs > 0) sleep(paceMs);
			}
		}
	}
}
