// 替身 (stand-in) for the WeChat SDK's WXAPIFactory and its IWXAPI.
// There is no WeChat app: isWXAppInstalled() is false, getWXAppSupportAPI() 0 and sendReq() false,
// unless a test calls WXAPIFactory.setTestWXAppInstalled(true). Then sendReq(PayReq) "pays":
// on the main looper it starts <package>.wxapi.WXPayEntryActivity (if the manifest has it) with
// an intent that IWXAPI.handleIntent turns into PayResp{errCode} for IWXAPIEventHandler.onResp.
// errCode is -2 (cancelled) unless a test set the next one with setTestNextPayResult(int).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    /** WeChat API level reported when the (pretend) app is installed: supports pay (>= 0x22000001). */
    public static final int INSTALLED_SUPPORT_API = 0x25000000;

    private static final String EXTRA_COMMAND = "_wxapi_standin_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_standin_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_standin_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_standin_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_standin_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_standin_extdata";

    private static volatile boolean testInstalled;
    private static volatile Integer testNextPayResult;
    private static volatile BaseReq lastSentReq;

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here; the SDK uses it to verify the installed WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /** Test hook: pretend WeChat is (not) installed. */
    public static void setTestWXAppInstalled(boolean installed) {
        testInstalled = installed;
    }

    /** Test hook: errCode of the next pay response (0 success, -1 error, -2 cancel). Used once. */
    public static void setTestNextPayResult(int errCode) {
        testNextPayResult = errCode;
    }

    /** The last request sendReq accepted, or null. */
    public static BaseReq getLastSentReq() {
        return lastSentReq;
    }

    /** Test hook: back to the defaults (not installed, no result set, no request recorded). */
    public static void resetTestState() {
        testInstalled = false;
        testNextPayResult = null;
        lastSentReq = null;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return testInstalled;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return testInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            return testInstalled ? INSTALLED_SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!testInstalled || req == null || !req.checkArgs()) {
                Log.w(TAG, "sendReq refused (WeChat installed=" + testInstalled + ")");
                return false;
            }
            lastSentReq = req;
            if (req instanceof PayReq) {
                Integer next = testNextPayResult;
                testNextPayResult = null;
                final int errCode = next != null ? next : BaseResp.ErrCode.ERR_USER_CANCEL;
                PayReq pay = (PayReq) req;
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, errCode);
                intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : "pay not completed");
                intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
                intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
                intent.putExtra(EXTRA_EXT_DATA, pay.extData);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                            context.startActivity(intent);
                        } else {
                            Log.w(TAG, "no wxapi.WXPayEntryActivity: pay result " + errCode + " not delivered");
                        }
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads only the extras this stub's sendReq sets; the SDK parses what the WeChat app
            // sends, which never arrives here.
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
        }
    }
}
