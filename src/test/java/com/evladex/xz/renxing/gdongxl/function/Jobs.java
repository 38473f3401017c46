/*
 * Base class for the function tests. Before each test it starts a fresh in-process server and a
 * Host, and it provides helpers to read the screen, click through alert dialogs and drive web-page
 * script calls. Its central pattern, then, runs an action and waits until a new loading dialog has
 * appeared and every loading dialog has closed, which is how the app marks a request in flight.
 * open and tap build on then. offline expires the current token in the store and returns a
 * Runnable that restores it.
 */
package com.evladex.xz.renxing.gdongxl.function;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.view.GDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import gserver.GServer;
import gserver.Store;

/** 任务测试的共同部分：新服务器、宿主、读屏幕和等回包的小工具 */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs extends ServerTest {

	protected Host host;
	protected Store store;

	@Before
	public void startServer() {
		GServer.start();
		store = GServer.current().store;
		host = new Host();
	}

	/** 掉线（令牌过期），返回重新连上的动作 */
	Runnable offline() {
		// Needs a signed-in app, because the token is read from preferences and looked up in the
		// store.
		Store.Tok t = store.tokens.get(SPUtils.getToken(RuntimeEnvironment.getApplication()).getAccess_token());
		long e = t.expiresAt;
		t.expiresAt = 0;
		return () -> t.expiresAt = e;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole decor view, so title views outside the content area are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	/** 看得见的文字，每段后加 | */
	static String all(View v) {
		StringBuilder sb = new StringBuilder();
		// Checks only the view's own visibility, then descends depth first; a layout holding "A"
		// and "B" gives "A|B|".
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(all(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** 弹过的加载框（请求开始时转圈）个数 */
	static int loads() {
		int n = 0;
		// Counts every GDialog ever shown, not only open ones, so the number only grows within a
		// test.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GDialog) n++;
		return n;
	}

	/** 做一件事，等它发出的请求回来：加载框弹出过，又都关了 */
	void then(Runnable action) {
		int before = loads();
		action.run();
		// An action that shows no loading dialog never meets this condition.
		host.until(() -> {
			if (loads() <= before) return false;
			for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GDialog && d.isShowing()) return false;
			return true;
		});
		// Lets the screen handle the response after the dialog closes.
		host.pass(100);
	}

	void tap(View v) {
		then(v::performClick);
	}

	<T extends Activity> T open(Class<T> cls) {
		List<T> a = new ArrayList<>();
		// The list carries the started activity out of the lambda.
		then(() -> a.add(host.start(cls)));
		return a.get(0);
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails when the latest dialog is missing or already dismissed.
		if (d == null || !d.isShowing()) throw new AssertionError("没有弹框");
		return d;
	}

	/** XToast.showV3Dialog 的正文、确认（两键 sureTv，一键 singleTv）、取消 */
	static String v3Content() {
		return text(dialog().getWindow().getDecorView(), R.id.contentTv);
	}

	static void v3Confirm() {
		View root = dialog().getWindow().getDecorView();
		// Two-button dialogs confirm with sureTv, and one-button dialogs with singleTv.
		root.findViewById(root.findViewById(R.id.twoView).getVisibility() == View.VISIBLE ? R.id.sureTv : R.id.singleTv).performClick();
	}

	static void v3Cancel() {
		dialog().findViewById(R.id.cancleTv).performClick();
	}

	/** 分享面板上点一个平台 */
	void shareTo(String label) {
		ArrayList<View> found = new ArrayList<>();
		dialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also matches text that merely contains the label, ignoring case, so
		// the exact comparison keeps only the precise label.
		for (View v : found) if (label.contentEquals(((TextView) v).getText())) v.performClick();
		host.idle();
	}

	/** 网页脚本调用 jsObj 的方法（只认 @JavascriptInterface） */
	static void js(View web, String method) {
		Object bridge = shadowOf((WebView) web).getJavascriptInterface("jsObj");
		try {
			Method m = bridge.getClass().getMethod(method);
			// Methods without the annotation are rejected, because WebView would not expose them
			// to page scripts either.
			if (m.getAnnotation(JavascriptInterface.class) == null) throw new AssertionError(method);
			m.setAccessible(true);
			m.invoke(bridge);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String url(View web) {
		return shadowOf((WebView) web).getLastLoadedUrl();
	}

	/** 像浏览器一样取回网页加载的页面，返回其标题 */
	static String pageTitle(View web) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url(web)).openConnection();
			// Any status other than 200 fails with the URL and code.
			if (c.getResponseCode() != 200) throw new AssertionError(url(web) + " → " + c.getResponseCode());
			String html = new String(c.getInputStream().readAllBytes(), "UTF-8");
			// 7 is the length of "<title>", so the substring starts just after the opening tag.
			return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** 弹出的规则弹框（PopupWindow），须挂在界面窗口上 */
	View popup(Activity a) {
		host.idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (!p.isShowing()) throw new AssertionError("没有弹框");
		// The popup's root window token must equal the activity's window token; otherwise it was
		// attached elsewhere.
		if (((WindowManager.LayoutParams) p.getContentView().getRootView().getLayoutParams()).token != a.getWindow().getDecorView().getWindowToken())
			throw new AssertionError("弹框没有挂在界面窗口上");
		return p.getContentView();
	}
}
