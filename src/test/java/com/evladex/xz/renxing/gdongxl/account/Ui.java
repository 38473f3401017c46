/*
 * Static helpers that the account screen tests share to type into views, read them, click them,
 * and read or wait for the toast a click raises.
 */
package com.evladex.xz.renxing.gdongxl.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;

import org.robolectric.shadows.ShadowToast;

/** 账号界面测试共用的小动作：填框、点按钮、看提示 */
final class Ui {

	private Ui() {
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点一下真的控件（先清掉旧的提示，好看清这一下说了什么） */
	static void click(Activity a, int id) {
		// Without this reset, a toast left over from an earlier step could satisfy says or
		// waitToast.
		ShadowToast.reset();
		// performClick returns false when the view has no click listener, so clicking a dead
		// control fails here.
		assertTrue("控件有点击事件", a.findViewById(id).performClick());
	}

	/** 点一下，立刻说出的提示 */
	static String says(Activity a, int id) {
		click(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到屏幕弹出这句提示（服务器回包之后） */
	static void waitToast(Host host, String text) {
		try {
			host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// Rethrows with both the expected text and the latest toast, so a failure shows what
			// the screen said instead.
			throw new AssertionError("等「" + text + "」，屏幕说的是「" + ShadowToast.getTextOfLatestToast() + "」");
		}
	}
}
