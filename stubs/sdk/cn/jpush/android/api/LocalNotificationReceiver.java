// 替身 (stand-in) part of the JPush SDK: receives the alarm set by JPushInterface.addLocalNotification
// and posts the local notification (plain Notification.Builder, no channel: the app targets SDK 23).
// Tapping it opens the app's launcher activity with the notification's extras.
// Must be declared in the manifest: <receiver android:name="cn.jpush.android.api.LocalNotificationReceiver" android:exported="false"/>
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_LOCAL_NOTIFICATION.equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        String title = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String content = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);

        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.ic_dialog_info;
        }
        if (title == null) {
            title = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            open.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
            open.putExtra(JPushInterface.EXTRA_EXTRA, extras);
            builder.setContentIntent(PendingIntent.getActivity(context, JPushInterface.requestCode(id), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(JPushInterface.requestCode(id),
                Build.VERSION.SDK_INT >= 16 ? builder.build() : builder.getNotification());
    }
}
