// 替身 (stand-in) for the Alipay SDK's PayTask (old one-argument pay(String), run off the main thread).
// There is no Alipay here: pay() returns a not-completed result in Alipay's string format
//   resultStatus={6001};memo={支付未完成};result={}
// unless a test set the next result with PayTask.setTestNextResult(raw) or setTestNextResultStatus("9000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask";
    public static final String DEFAULT_RESULT = "resultStatus={6001};memo={支付未完成};result={}";

    private static volatile String testNextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the raw string the next pay() returns (used once). */
    public static void setTestNextResult(String raw) {
        testNextResult = raw;
    }

    /** Test hook: the next pay() returns this resultStatus (9000 success, 8000 confirming, 4000 failed, 6001 cancelled). */
    public static void setTestNextResultStatus(String status) {
        String memo = "9000".equals(status) ? "支付成功" : "8000".equals(status) ? "正在处理中" : "支付未完成";
        setTestNextResult("resultStatus={" + status + "};memo={" + memo + "};result={}");
    }

    /**
     * orderInfo is only logged here; Alipay's PayTask starts a real payment with it and blocks
     * until the user finishes.
     */
    public String pay(String orderInfo) {
        String result;
        synchronized (PayTask.class) {
            result = testNextResult;
            testNextResult = null;
        }
        if (result == null) {
            result = DEFAULT_RESULT;
        }
        Log.i(TAG, "pay(" + orderInfo + ") -> " + result);
        return result;
    }
}
