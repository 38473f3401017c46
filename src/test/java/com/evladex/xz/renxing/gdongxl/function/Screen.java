package com.evladex.xz.renxing.gdongxl.function;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.view.GDialog;

import org.robolectric.shadows.ShadowDialog;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** 这几个测试读屏幕、等服务器的小工具（Host 之外的补充） */
final class Screen {
	private Screen() {
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** 视图里所有文字，用 | 隔开 */
	static String all(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** 到现在弹过的加载框（XHttpResponse 请求开始时的转圈）个数 */
	static int loads() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GDialog) n++;
		return n;
	}

	/** 等到在 before 之后又有请求开始（加载框弹出），并且加载框都关掉了（回包已处理） */
	static void answered(Host host, int before) {
		host.until(() -> {
			if (loads() <= before) return false;
			for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GDialog && d.isShowing()) return false;
			return true;
		});
		host.pass(100);
	}

	/** 做一件事（点、拉、打开界面），等它发出的请求回来 */
	static void then(Host host, Runnable action) {
		int before = loads();
		action.run();
		answered(host, before);
	}

	/** 点一下，等这一下发出的请求回来 */
	static void tap(Host host, View v) {
		then(host, () -> {
			if (!v.performClick()) throw new AssertionError("点不动");
		});
	}

	/** 最近弹出且还开着的对话框 */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) throw new AssertionError("没有弹框");
		return d;
	}

	/** v3 对话框（XToast.showV3Dialog）的正文 */
	static String v3Content() {
		return text(dialog().getWindow().getDecorView(), R.id.contentTv);
	}

	/** 按 v3 对话框的确认键（两个键时是右边的 sureTv，一个键时是 singleTv） */
	static void v3Confirm() {
		View root = dialog().getWindow().getDecorView();
		View two = root.findViewById(R.id.twoView);
		root.findViewById(two.getVisibility() == View.VISIBLE ? R.id.sureTv : R.id.singleTv).performClick();
	}

	static void v3Cancel() {
		dialog().getWindow().getDecorView().findViewById(R.id.cancleTv).performClick();
	}

	/** 网页里的脚本调用 jsObj.方法()：和 WebView 一样只认 @JavascriptInterface 的公开方法 */
	static void js(WebView web, String method) {
		Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
		try {
			Method m = bridge.getClass().getMethod(method);
			if (m.getAnnotation(JavascriptInterface.class) == null) throw new AssertionError(method + " 没有 @JavascriptInterface");
			m.setAccessible(true);
			m.invoke(bridge);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 网页加载的地址 */
	static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** 像浏览器一样取回这个地址的页面（服务器真的有这一页），返回网页标题 */
	static String pageTitle(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (c.getResponseCode() != 200) throw new AssertionError(url + " → " + c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** 界面上弹出的 PopupWindow（规则弹框）的根视图；它得挂在这个界面的窗口上 */
	static View popup(Host host, Activity a) {
		host.idle();
		try {
			Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
			java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
			f.setAccessible(true);
			for (Object o : new java.util.ArrayList<>((java.util.List<?>) f.get(g))) {
				View root = (View) o;
				if (root.getClass().getName().contains("PopupDecorView") && root.isShown()) {
					android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
					if (lp.token != a.getWindow().getDecorView().getWindowToken()) throw new AssertionError("弹框没有挂在界面窗口上");
					return root;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("没有弹框");
	}
}
