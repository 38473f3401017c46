/*
 * Drives activities in Robolectric the way a device would. start builds and sets up an activity,
 * pauses the old top and pushes the new controller onto stack. settle follows intents the app has
 * started and tears down finishing activities, handing each one's result to the activity below it.
 * idle, pass, until and quiet run the main looper or wait in real time for ApiService's request
 * pool, and shot renders a window to PNG. stack and paused are shared state: an activity in paused
 * has already had pause() called.
 */
package com.evladex.xz.renxing.gdongxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.loopj.android.http.AsyncHttpClient;

import android.content.Context;
import gserver.GServer;
import gserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * 测试里的宿主：像手机一样启动界面、跟随 startActivity 的 Intent、等待服务器回包、回传 setResult 的结果、截图
 */
public class Host {

	/** 按启动顺序的界面栈，最上面的是当前界面 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Tracks activities already paused, so that settle neither pauses an activity twice before
	 * stopping it nor resumes one that was never paused.
	 */
	private final java.util.Set<Activity> paused = new java.util.HashSet<>();

	/**
	 * The provider is static, so every media source played after this reports a 3000 ms duration
	 * and a 0 preparation delay.
	 */
	public Host() {
		// 宿主的媒体：Robolectric 的 MediaPlayer 要知道它放的东西有多长
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** 服务器上建一个用户，并像登录过一样把令牌、手机号、密码存进手机（跳过启动和登录界面的测试用） */
	public static Store.User signedIn(String phone) {
		Context app = RuntimeEnvironment.getApplication();
		Store store = GServer.current().store;
		// The server password "123456" must match the MD5 stored below, or the saved login would
		// not match the server account.
		Store.User u = store.addUser(phone, "123456");
		u.sex = 1;
		Store.Tok t = store.issueToken();
		t.userid = u.userid;
		// The token's expiry comes from the store's tokenSeconds, so the app and the server agree
		// on how long it lasts.
		Token token = new Token(t.token, 0);
		token.setExpires_in(store.tokenSeconds);
		SPUtils.saveToken(token, app);
		SPUtils.setOpened(app);
		SPUtils.setUserPhone(app, phone);
		SPUtils.setDesPass(app, XUtils.md5("123456"));
		SPUtils.setUserId(app, u.userid);
		SPUtils.setSex(app, "1");
		SPUtils.setTokenValid(app, true);
		return u;
	}

	public <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		try {
			// The intent must name an explicit component; the class is loaded by that name, so
			// intents the app builds itself work the same way.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent);
			// paused.add returns false if the top activity was already paused, so pause() runs at
			// most once for each activity.
			if (!stack.isEmpty() && paused.add(top())) stack.get(stack.size() - 1).pause();
			stack.add(c);
			// setup() takes the new activity through create, start and resume; idle() then runs
			// the main-thread tasks that these steps posted.
			c.setup();
			idle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	public Activity current() {
		// Settling first means the answer already reflects any activity launched or finished since
		// the last call.
		settle();
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** 界面打开的新界面被启动，结束的界面出栈并把结果交回启动它的界面 */
	public void settle() {
		// Repeats until a pass changes nothing, because starting one activity can start another,
		// and a finish can end a chain of screens one after another.
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				start(next);
				changed = true;
			}
			// Scans from the top down and breaks after the first removal, since removing an entry
			// shifts the indices below it.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (a.isFinishing() && !a.isDestroyed()) {
					// An activity that start already paused goes straight to stop; any other is
					// paused first, keeping the lifecycle in order.
					ActivityController<? extends Activity> c = stack.remove(i);
					(paused.remove(a) ? c : c.pause()).stop().destroy();
					if (i > 0) {
						Activity caller = stack.get(i - 1).get();
						org.robolectric.shadows.ShadowActivity s = shadowOf(a);
						try {
							// The intent only names the finished activity's class, which lets
							// receiveResult match it to the caller's request.
							shadowOf(caller).receiveResult(new Intent(a, a.getClass()), s.getResultCode(), s.getResultIntent());
						} catch (RuntimeException notForResult) {
							// 用 startActivity 打开的界面，没有结果要交回
						}
						// Resumes the caller only when it is now on top and was paused; finishing
						// an activity in the middle of the stack leaves the top untouched.
						if (i - 1 == stack.size() - 1 && paused.remove(caller)) stack.get(i - 1).resume();
					}
					changed = true;
					break;
				}
			}
		}
	}

	/** 主线程空转一下，同时给网络线程留出时间 */
	public void idle() {
		// Runs the tasks that are due now without moving the clock; delayed tasks wait for pass.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 时钟往前走 ms 毫秒（延时任务、倒计时） */
	public void pass(long ms) {
		// Works in 100 ms steps so timers fire in order; a count that is not a multiple of 100
		// rounds up, so pass(250) advances 300 ms.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		settle();
	}

	/** 等到条件成立（网络请求的回包），最多 10 秒真实时间 */
	public void until(BooleanSupplier cond) {
		// The deadline is wall-clock time, separate from the main looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("等待超时");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
			// Each round delivers responses the network threads have posted, then follows any
			// screen changes they cause.
			idle();
			settle();
		}
	}

	/** 等到没有进行中的网络请求：回包都已交给界面，回包里再发的请求也已答完 */
	public void quiet() {
		until(() -> {
			// The count is checked again after idle(), because a delivered response can send a new
			// request from its callback.
			if (requests().getActiveCount() > 0) return false;
			idle();
			return requests().getActiveCount() == 0;
		});
	}

	/** 等后台的请求线程都答完（回包已交到主线程） */
	public static void awaitRequests() {
		long end = System.currentTimeMillis() + 10000;
		// Unlike until, this gives up quietly after 10 seconds instead of failing.
		while (requests().getActiveCount() > 0 && System.currentTimeMillis() < end) {
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	private static ThreadPoolExecutor requests() {
		try {
			// Reads ApiService's private static client by reflection; if that field changes, this
			// raises an AssertionError.
			Field client = ApiService.class.getDeclaredField("client");
			client.setAccessible(true);
			return (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 等到当前界面是 cls */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T reach(Class<T> cls) {
		until(() -> cls.isInstance(current()));
		// current() settles again before returning the activity.
		return (T) current();
	}

	/** 把界面画成 PNG 放在 target/screens 下 */
	public static File shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// A window that has not been laid out falls back to 480x800 and is measured and laid out
		// at exactly that size before drawing.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		// The path is relative to the working directory; mkdirs creates target/screens when it is
		// missing.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}
}
