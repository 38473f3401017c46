// 替身 (stand-in) for the Umeng share SDK's UMShareAPI: third-party login (doOauthVerify /
// getPlatformInfo), isInstall, onActivityResult.
// No platform SDK is present, so a login is cancelled (listener.onCancel on the main looper)
// unless a test has set an account for that platform with setTestAccount(platform, map);
// then listener.onComplete(platform, action, copy of map) is called on the main looper.
// The app reads: QQ "openid"; WEIXIN "openid", "unionid"; SINA "uid", "userName".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    private static final Map<SHARE_MEDIA, Map<String, String>> TEST_ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Test hook: the account data a login on this platform returns (null removes it). */
    public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> data) {
        synchronized (TEST_ACCOUNTS) {
            if (data == null) {
                TEST_ACCOUNTS.remove(platform);
            } else {
                TEST_ACCOUNTS.put(platform, new HashMap<>(data));
            }
        }
    }

    /** Test hook: forget every account set with setTestAccount. */
    public static void clearTestAccounts() {
        synchronized (TEST_ACCOUNTS) {
            TEST_ACCOUNTS.clear();
        }
    }

    private static Map<String, String> testAccount(SHARE_MEDIA platform) {
        synchronized (TEST_ACCOUNTS) {
            Map<String, String> m = TEST_ACCOUNTS.get(platform);
            return m == null ? null : new HashMap<>(m);
        }
    }

    /**
     * This stub ignores the activity, whereas the SDK uses it to open the platform's app or login
     * page; the result then comes back through onActivityResult.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        login(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        login(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    private void login(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> account = testAccount(platform);
        Log.i(TAG, "login " + platform + (account == null ? ": no account, cancelled" : ": " + account));
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, account);
                }
            }
        });
    }

    /** True when the platform's app is installed (or a test account is set for it). */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (testAccount(platform) != null) {
            return true;
        }
        Context c = activity != null ? activity : appContext;
        try {
            c.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform activity is ever started by this stand-in, so there is nothing to route.
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
