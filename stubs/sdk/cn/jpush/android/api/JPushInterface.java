// 替身 (stand-in) for the JPush SDK's JPushInterface: init/setDebugMode and local notifications.
// No push service: addLocalNotification schedules an AlarmManager alarm (RTC_WAKEUP, at the
// notification's broadcast time) to LocalNotificationReceiver, which posts a real notification.
// removeLocalNotification cancels the alarm and the shown notification; the scheduled ids are
// kept in SharedPreferences "jpush_local_notifications" so clearLocalNotifications can cancel all.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    static final String TAG = "JPushInterface";
    /** Action of the alarm intent sent to LocalNotificationReceiver. */
    public static final String ACTION_LOCAL_NOTIFICATION = "cn.jpush.android.intent.LOCAL_NOTIFICATION";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_local_notifications";
    private static final String KEY_IDS = "ids";
    private static volatile boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only logs when debug mode is on and registers nothing, whereas the JPush SDK's init starts
     * its push service.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init (local notifications only)");
        }
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Context app = appContext(context);
        long id = notification.getNotificationId();
        Intent intent = new Intent(app, LocalNotificationReceiver.class);
        intent.setAction(ACTION_LOCAL_NOTIFICATION);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, notification.getTitle());
        intent.putExtra(EXTRA_ALERT, notification.getContent());
        intent.putExtra(EXTRA_EXTRA, notification.getExtras());
        PendingIntent pi = PendingIntent.getBroadcast(app, requestCode(id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long when = notification.getBroadcastTime();
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                am.setExact(AlarmManager.RTC_WAKEUP, when, pi);
            } catch (SecurityException e) {
                am.set(AlarmManager.RTC_WAKEUP, when, pi);
            }
        } else {
            am.set(AlarmManager.RTC_WAKEUP, when, pi);
        }
        Set<String> ids = ids(app);
        ids.add(Long.toString(id));
        saveIds(app, ids);
        if (debugMode) {
            Log.d(TAG, "local notification " + id + " at " + when);
        }
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        Context app = appContext(context);
        cancel(app, notificationId);
        Set<String> ids = ids(app);
        ids.remove(Long.toString(notificationId));
        saveIds(app, ids);
    }

    public static void clearLocalNotifications(Context context) {
        Context app = appContext(context);
        for (String s : ids(app)) {
            try {
                cancel(app, Long.parseLong(s));
            } catch (NumberFormatException ignored) {
            }
        }
        saveIds(app, new HashSet<String>());
    }

    private static void cancel(Context app, long id) {
        Intent intent = new Intent(app, LocalNotificationReceiver.class);
        intent.setAction(ACTION_LOCAL_NOTIFICATION);
        PendingIntent pi = PendingIntent.getBroadcast(app, requestCode(id), intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(requestCode(id));
    }

    static int requestCode(long id) {
        return (int) (id ^ (id >>> 32));
    }

    private static Context appContext(Context c) {
        Context app = c.getApplicationContext();
        return app != null ? app : c;
    }

    private static Set<String> ids(Context app) {
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new HashSet<>(sp.getStringSet(KEY_IDS, new HashSet<String>()));
    }

    private static void saveIds(Context app, Set<String> ids) {
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_IDS, ids).apply();
    }
}
