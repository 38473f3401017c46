/*
 * Wraps Android system services behind static calls that tolerate missing services: keyboard
 * hiding, foreground and screen checks, network state, the market page, package version data,
 * device strings, and turning a picked image Uri into a file path. Most checks return a neutral
 * value (false, null, 0 or "") when a service or record is unavailable. getImageAbsolutePath
 * chooses a branch by Uri scheme and authority. It hands content lookups to getDataColumn, which
 * reads the MediaStore DATA column of the first matching row.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;

/**
 * 系统相关：键盘、前后台、网络、版本、应用市场、图片路径
 */
public class XSystemUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // hideSoftInputFromWindow needs a window token; when nothing has focus the decor view
        // still supplies one.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // Only a process whose name equals the package name counts, so the app's other named
        // processes are ignored, and only IMPORTANCE_FOREGROUND counts, not visible or service
        // levels.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 屏幕是否亮着
     */
    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen is assumed to be on.
        if (pm == null) {
            return true;
        }
        // isInteractive exists from API 20; older systems use the deprecated isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        }
        return pm.isScreenOn();
    }

    /**
     * 当前是否 wifi 连接
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Requires the active network to be connected and of type Wi-Fi; an active mobile
        // connection gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Shared by both network checks; a null context or missing ConnectivityManager yields null,
     * which both callers treat as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * 打开应用市场的本应用页面（评分）
     */
    public static void openMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-Activity context, such as the application context, start the market
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XLog.e("没有找到应用市场");
            XToast.show(context, "没有找到应用市场");
        }
    }

    /**
     * 版本号 versionCode
     */
    @SuppressWarnings("deprecation")
    public static int getVersionNumber(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is returned when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名 versionName
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic PackageInfo, which is enough for versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            XLog.e("获取版本信息出错：" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * 系统版本，如 7.1.1
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 由图库返回的 Uri 得到图片的绝对路径（兼容 4.4 以后的 DocumentProvider），取不到返回 null
     */
    @SuppressLint("NewApi")
    public static String getImageAbsolutePath(Activity context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        // Document Uris are decoded by provider authority; a document from any other authority
        // skips every branch and ends at the final null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, imageUri)) {
            String authority = imageUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(imageUri);
                String[] split = docId.split(":");
                // A document id such as "primary:DCIM/a.jpg" is mapped onto the primary external
                // storage root; ids of other volumes are not resolved and end as null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(imageUri);
                try {
                    // Numeric download ids are looked up through the public downloads content Uri;
                    // a non-numeric id makes Long.valueOf throw, which is handled below.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // 新系统上 id 可能是 raw:/path
                    if (id.startsWith("raw:")) {
                        // Strips the four-character "raw:" prefix to leave the file path.
                        return id.substring(4);
                    }
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(imageUri);
                // Media ids look like "image:1234": the part before the colon picks the MediaStore
                // table and the number is matched against _ID.
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                // _ID is the same column name in the image, video and audio tables, so one
                // selection serves all three.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[]{split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            // Google 相册
            if ("com.google.android.apps.photos.content".equals(imageUri.getAuthority())) {
                // These Uris carry the path as their last segment, so no query is made.
                return imageUri.getLastPathSegment();
            }
            return getDataColumn(context, imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read; no row, a missing DATA column or any query error gives
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            XLog.e("获取图片路径出错：" + e.getLocalizedMessage());
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
