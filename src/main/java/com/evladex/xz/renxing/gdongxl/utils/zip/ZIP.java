/*
 * Unpacks a zip archive into a directory one entry at a time and reports progress as Message codes
 * to an optional Handler. UnZipFolder makes a single pass over the ZipFile entries, and
 * sendMessage wraps each status code and optional Bundle in a Message. A null handler turns every
 * report into a no-op. Exceptions inside the work become an ERROR message, and the ZipFile is
 * closed in every case.
 */
package com.evladex.xz.renxing.gdongxl.utils.zip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具，进度通过 Handler 发送 {@link CompressStatus} 中的状态码
 */
public class ZIP {

    /**
     * 解压 zip 到目录（在子线程调用）
     * 依次发送 START、HANDLING（Bundle 中 "PERCENT" 为 0~100）、COMPLETED；出错时发送 ERROR（Bundle 中 "ERROR" 为原因）
     *
     * @param zipFileString zip 文件路径
     * @param outPathString 解压目录
     * @param handler       进度接收，可为 null
     */
    public static void UnZipFolder(String zipFileString, String outPathString, Handler handler) throws Exception {
        sendMessage(handler, CompressStatus.START, null);
        ZipFile zipFile = null;
        try {
            File outDir = new File(outPathString);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // The trailing separator makes the prefix test exact: with output directory /d/out, an
            // entry that resolves to /d/outside does not start with /d/out/ and is refused.
            String outCanonical = outDir.getCanonicalPath() + File.separator;

            zipFile = new ZipFile(zipFileString);
            int total = zipFile.size();
            int count = 0;
            int lastPercent = -1;
            // A single 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                // 防止 ../ 跳出解压目录
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("非法的压缩包路径：" + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream is = zipFile.getInputStream(entry);
                    OutputStream os = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    } finally {
                        is.close();
                        os.close();
                    }
                }
                count++;
                // Progress counts entries, not bytes; for example, with 8 entries the third gives
                // 300 / 8 = 37. The long multiply keeps count * 100 from overflowing int.
                int percent = total == 0 ? 100 : (int) (count * 100L / total);
                // HANDLING is sent only when the whole-number percent changes, so even an archive
                // of 1000 entries sends at most 101 progress messages, for 0 through 100.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    Bundle bundle = new Bundle();
                    bundle.putInt(CompressStatus.PERCENT, percent);
                    sendMessage(handler, CompressStatus.HANDLING, bundle);
                }
            }
            XLog.i("解压完成：" + zipFileString + " -> " + outPathString + "，文件数：" + count);
            sendMessage(handler, CompressStatus.COMPLETED, null);
        } catch (Exception e) {
            XLog.e("解压出错：" + e.getLocalizedMessage());
            Bundle bundle = new Bundle();
            // String.valueOf turns a null message into the text null, so the ERROR bundle always
            // holds a non-null string.
            bundle.putString(CompressStatus.ERROR_COM, String.valueOf(e.getLocalizedMessage()));
            sendMessage(handler, CompressStatus.ERROR, bundle);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void sendMessage(Handler handler, int what, Bundle data) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }
}
