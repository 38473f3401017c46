/*
 * Schedules and cancels daily reminder notifications through the JPush local notification API.
 * initAlert reads three reminder slots from SPUtils, each a time string, an on/off flag and a
 * notification id, and hands each slot to alert. alert then either schedules a notification for
 * the next occurrence of that time or removes the notification with that id. Each scheduled
 * notification carries a randomly chosen message string and JSON extras that mark it as a local
 * alert.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlertUtil {


    public static void initAlert(Context cxt, boolean equalNotify) {
        // The three slots are handled independently, so a slot that is switched off is removed
        // while the others are still scheduled.
        AlertUtil.alert(cxt, equalNotify, SPUtils.getTime1(cxt), SPUtils.isTime1Opened(cxt), SPUtils.getTime1Id(cxt));
        AlertUtil.alert(cxt, equalNotify, SPUtils.getTime2(cxt), SPUtils.isTime2Opened(cxt), SPUtils.getTime2Id(cxt));
        AlertUtil.alert(cxt, equalNotify, SPUtils.getTime3(cxt), SPUtils.isTime3Opened(cxt), SPUtils.getTime3Id(cxt));
    }

    /**
     * @param time
     * @param isChecked
     * @param notifyId  通知的id
     */
    public static void alert(Context cxt, boolean equalNotify, String time, boolean isChecked, long notifyId) {
        XLog.d("alert time=" + time);
        if (isChecked) {
            XLog.d("打开-" + time + "-提醒通知");
            addSendNotification(cxt, equalNotify, time, notifyId);
        } else {
            XLog.d("移除-" + time + "-通知");
            removeNotification(cxt, notifyId);
        }

    }

    public static void removeNotification(Context cxt, long notifyId) {
        JPushInterface.removeLocalNotification(cxt, notifyId);
    }


    public static void addSendNotification(Context cxt, boolean equalNotify, String time, long id) {
        XLog.i("发送通知 （addSendNotification）---time=" + time);
        JPushLocalNotification push = new JPushLocalNotification();
        push.setTitle("G动");
        push.setContent(AlertUtil.getNotificationText(cxt));
        push.setNotificationId(id);
        int hourOfDay = DateUtils.getAlertHour(time);
        int minute = DateUtils.getAlertMinute(time);
        XLog.d("hour=" + hourOfDay + ",minute=" + minute);

        Calendar c = Calendar.getInstance();
        // Example: if isLessCurrent reports 7:30 as passed at 9:00, the date moves one day forward
        // and the alert fires at 07:30:00 tomorrow; otherwise it stays today.
        if (DateUtils.isLessCurrent(hourOfDay, minute)) { //时间已经过了，那么从第二天开始提醒
            int day = c.get(Calendar.DATE);
            // Calendar is lenient by default, so setting DATE past the end of the month rolls over
            // into the next month, e.g. January 31 plus one becomes February 1.
            c.set(Calendar.DATE, day + 1);
        }

        if (!equalNotify) {//不提醒等于时间段的通知，那么这个时间就顺延到第二天
            if (DateUtils.isEqualCurrent(hourOfDay, minute)) {
                int day = c.get(Calendar.DATE);
                c.set(Calendar.DATE, day + 1);
            }
        }

        // Hour and minute are set after any date shift, so only the day changes; seconds are
        // zeroed so the alert fires on the minute.
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);//时
        c.set(Calendar.MINUTE, minute);//分
        c.set(Calendar.SECOND, 0);//秒
        Date date = c.getTime();
        XLog.w("通知时间:" + DateUtils.getDateWholeString(date));
        push.setBroadcastTime(date); //设置提醒的时间
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("source", "local");
        extras.put("type", "alert");
        // The extras are passed as a JSON string holding source "local" and type "alert".
        JSONObject json = new JSONObject(extras);
        push.setExtras(json.toString());
        JPushInterface.addLocalNotification(cxt, push);

    }

    public static String getNotificationText(Context cxt) {
        int[] textIds = new int[]{
                R.string.push_mes1,
                R.string.push_mes2,
                R.string.push_mes3,
                R.string.push_mes4,
                R.string.push_mes5,
                R.string.push_mes6,
                R.string.push_mes7,
                R.string.push_mes8,
                R.string.push_mes9,
                R.string.push_mes10,
                R.string.push_mes11
        };
        // Math.random is in [0, 1), so tmp is in [0, 11) and the floored index runs from 0 to 10;
        // e.g. 0.95 gives 10.45, which is index 10.
        double tmp = Math.random() * textIds.length;
        int index = (int) Math.floor(tmp);
        String text = cxt.getResources().getString(textIds[index]);
        return text;
    }
}
