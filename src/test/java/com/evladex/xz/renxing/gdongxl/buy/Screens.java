/*
 * Helpers for the buy tests. They read TextView text, wait for the pay-result dialog or the
 * iOS-style alert, and pay an order on the server the way a payment platform would notify it.
 * Dialog lookups use Robolectric's record of every shown dialog. The count passed to payDialog
 * keeps it from returning a dialog that was already there.
 */
package com.evladex.xz.renxing.gdongxl.buy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.example.iosalertview.CustomDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gserver.GServer;
import gserver.Store;

/** 本包测试的小帮手：读界面文字、找弹框、像支付平台一样通知服务器 */
final class Screens {
	private Screens() {
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 等到新弹出的支付结果框（dialog_pay_result）；before = 之前已弹出的框数 */
	static Dialog payDialog(Host host, int before) {
		// Another dialog kind lacks contentTv, so both a higher count and that view are needed to
		// pick the pay-result layout.
		host.until(() -> ShadowDialog.getShownDialogs().size() > before && last().findViewById(R.id.contentTv) != null);
		return last();
	}

	/** 等到 iOS 式提示框（CustomDialog）弹出 */
	static CustomDialog alert(Host host) {
		// Checks both the type and that the dialog is still showing, since the latest dialog may
		// already be closed.
		host.until(() -> last() instanceof CustomDialog && last().isShowing());
		return (CustomDialog) last();
	}

	static Dialog last() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * 应用为新订单（第 before+1 张）要到支付参数、还没读到之前，像支付平台那样通知服务器：订单已付。
	 * 主线程一次只跑一件事，而且拿着 Store 的锁检查和跑（服务器答话时也拿着这把锁），所以不会晚于应用读到支付参数。
	 */
	static Store.Order paidWhenAsked(Host host, int before, String paymode) {
		Store st = GServer.current().store;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Gives up after 10 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			boolean ran;
			synchronized (st) {
				// Matches only the order at index before with the expected paymode; an earlier or
				// differently paid order is ignored.
				if (st.orders.size() > before && paymode.equals(st.orders.get(before).paymode))
					return st.payOrder(st.orders.get(before).orderid, paymode);
				// Runs exactly one main-thread task per pass, so the order check comes before the
				// app's next step.
				ran = !main.isIdle();
				if (ran) main.runOneTask();
			}
			// When the main looper is idle the thread sleeps 5 ms, giving background threads time
			// to move the request forward.
			if (!ran) {
				try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
			}
		}
		throw new AssertionError("应用没有要支付参数");
	}
}
