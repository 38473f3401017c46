/*
 * Launches the app from its manifest launcher intent with the GServer test server running, then
 * advances the main-looper clock for the number of seconds in the "seconds" system property
 * (default 8). Each time Host reports a new current activity, it saves a numbered screenshot and
 * prints the class name and file. The server is stopped at the end.
 */
package com.evladex.xz.renxing.gdongxl;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gserver.GServer;

/**
 * 启动应用（README 里的启动命令）：服务器替身跑在它的地址上，从清单的启动界面开始，
 * 像人一样等待，每到一个界面就截图到 target/screens/ 并打印一行界面名
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		GServer.start();
		Host host = new Host();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		host.start(launcher);
		Activity shown = null;
		int n = 0;
		long seconds = Long.getLong("seconds", 8);
		// Each round advances 100 ms, so seconds * 10 rounds cover the whole span; for example,
		// -Dseconds=5 gives 50 rounds.
		for (int t = 0; t < seconds * 10; t++) {
			host.pass(100);
			// Real sleep gives the network threads time to post their responses.
			Thread.sleep(20);
			Activity a = host.current();
			if (a != null && a != shown) {
				shown = a;
				// %02d keeps the files sorted in the order they were seen; the third screen gets
				// the prefix "03-".
				String name = String.format("%02d-%s", ++n, a.getClass().getSimpleName());
				System.out.println("屏幕: " + a.getClass().getName() + " -> " + Host.shot(a, name));
			}
		}
		GServer.current().stop();
	}
}
