/*
 * Helpers for this package's tests. They find a visible view by its exact text and click it,
 * looking in shown dialogs first; click a view by id; set or read TextView text; read the latest
 * toast; and drag a PickerView wheel as a finger would until the wanted item is selected. The
 * clicking and picking helpers run the host afterwards so the app reacts before the caller goes
 * on.
 */
package com.evladex.xz.renxing.gdongxl.user;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.view.PickerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evladex.xz.renxing.gdongxl.Host;

/** 本包测试用的小工具：按文字找控件点一下、在滚轮上拖到某一项、填输入框 */
final class Ui {
	private Ui() {
	}

	/** root 下文字正好是 text 的控件（可见的） */
	static View byText(View root, String text) {
		// Searches depth-first and returns the first match. The whole text must be equal, and the
		// view must actually be shown.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = byText(g.getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** 在界面或正在显示的对话框里点文字是 text 的控件 */
	static void tap(Host host, String text) {
		View v = null;
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Looks through dialogs from the newest, skipping dismissed ones, and only then through
		// the current activity's window.
		for (int i = shown.size() - 1; i >= 0 && v == null; i--) {
			if (shown.get(i).isShowing()) v = byText(shown.get(i).getWindow().getDecorView(), text);
		}
		if (v == null) v = byText(host.current().getWindow().getDecorView(), text);
		assertNotNull("找不到 " + text, v);
		v.performClick();
		host.idle();
	}

	static void click(Host host, Activity a, int id) {
		a.findViewById(id).performClick();
		host.idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 最后显示的对话框里 id 的滚轮 */
	static PickerView picker(int id) {
		// Only the most recently shown dialog is searched.
		return (PickerView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** 像手指一样上下拖滚轮，直到选中 text，再松手 */
	static void pick(Host host, PickerView p, String text, boolean down) {
		long t = SystemClock.uptimeMillis();
		// Starts at y = 500 and moves 5 px per step. It stops when the selected text matches or
		// after 20000 moves, about 100,000 px. If no match is found, it still releases, and no
		// assertion fails here.
		float y = 500;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 0; i < 20000 && !text.equals(p.getSelectedText()); i++) {
			y += down ? 5 : -5;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
		// Gives the wheel one second of time after release so it can settle before the caller
		// confirms.
		host.pass(1000);
	}
}
