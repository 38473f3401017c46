// 替身 (stand-in) for the JPush SDK's local notification bean (the setters AlertUtil calls).
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {
    private long notificationId;
    private String title;
    private String content;
    private String extras;
    private long broadcastTime;

    public void setNotificationId(long id) {
        this.notificationId = id;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** JSON object text, handed to the notification's intent as extra "cn.jpush.android.EXTRA". */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }

    public void setBroadcastTime(Date date) {
        this.broadcastTime = date == null ? 0 : date.getTime();
    }

    /** Millis since the epoch (System.currentTimeMillis clock). */
    public long getBroadcastTime() {
        return broadcastTime;
    }
}
