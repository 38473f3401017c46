package com.evladex.xz.renxing.gdongxl.legacy;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.example.iosalertview.CustomDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import gserver.Catalog;

/** 本包测试共用的小工具：下载过的资源、按文字点按钮、对话框、真实时间的等待（Timer 倒计时） */
class Screens {

	/** 像下载解压过一样，把站点的全部资源放进一个目录，返回目录 */
	static String downloaded(int planid) throws IOException {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan_" + planid);
		dir.mkdirs();
		for (String name : Catalog.get().stationFiles(Catalog.get().station(planid))) {
			try (FileOutputStream o = new FileOutputStream(new File(dir, name))) {
				o.write(Catalog.placeholder(name));
			}
		}
		return dir.getPath();
	}

	/** 在 root 下找文字正好是 text 的可见控件 */
	static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = text(((ViewGroup) root).getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** 最新弹出的对话框 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** 最新的 iOS 风格对话框的内容 */
	static String iosMessage() {
		return ((CustomDialog) dialog()).getMessageView().getText().toString();
	}

	/** 真实时间里等（java.util.Timer 的倒计时按真实的秒走） */
	static void waitReal(Host host, BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("等待超时");
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
			host.idle();
			host.settle();
		}
	}
}
