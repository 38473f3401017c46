/*
 * Thin logging front end. d, i, w and e log a message under the fixed tag "gdong", log the
 * caller's class, line and method as a separate verbose line, and queue the bare message for
 * LogHandler to write to its file. A null message is logged as "<null>" at error level instead.
 */
package com.evladex.xz.renxing.gdongxl.utils.log;

import android.util.Log;

public class XLog {
    private static String project = "gdong";

    public static String FILENAME_OPERATEPROCESS = "log_operate_process.log";
    public static String FILENAME_ERROR = "logerr.log";
    public static void d(String msg) {
        if (msg == null) {
            // The replacement string is not null, so this recursion stops after one call.
            e("<null>");
        } else {
            String infos = getAutoJumpLogInfos();
            showLogWithLineNum(2, infos, project, msg);
        }
    }

    public static void i(String msg) {
        if (msg == null) {
            e("<null>");
        } else {
            String infos = getAutoJumpLogInfos();
            showLogWithLineNum(3, infos, project, msg);
        }
    }

    public static void w(String msg) {
        if (msg == null) {
            e("<null>");
        } else {
            String infos = getAutoJumpLogInfos();
            showLogWithLineNum(4, infos, project, msg);
        }
    }

    public static void e(String msg) {
        if (msg == null) {
            e("<null>");
        } else {
            String infos = getAutoJumpLogInfos();
            showLogWithLineNum(5, infos, project, msg);
        }
    }

    //按级别输出log（1 v，2 d，3 i，4 w，5 e），再输出调用位置，并加入写文件队列
    public static void showLogWithLineNum(int logLevel, String infos, String tag, String msg) {
        switch (logLevel) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
        Log.v(tag, infos);
        // Every message is queued whatever its level, and the file line holds neither the level
        // nor the caller location.
        LogHandler.addLog(msg);
    }

    /**
     * 点击log跳转到指定log在代码中的位置
     *
     * @return 如："类名.java:行号[方法名]"
     */
    private static String getAutoJumpLogInfos() {
        String infos = "";
        // The fixed index assumes this method is reached directly from d, i, w or e; calling it
        // from any other depth points at the wrong frame, and a stack shorter than five frames
        // yields an empty string.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();//索引4为调用d/i/w/e的位置
        if (elements.length < 5) {
            Log.e("MyLogger", "Stack is too shallow!!!");
        } else {
            infos = elements[4].getClassName() + ".java:"
                    + elements[4].getLineNumber()
                    + "[" + elements[4].getMethodName() + "]";
        }
        return infos;
    }
}
