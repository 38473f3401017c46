// 替身 (stand-in) for the Umeng share SDK's log helper com.umeng.socialize.utils.Log:
// the two calls the app makes, passed on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
