/*
 * Builds every app file path from one cache root plus the "/gdong" folder, and holds the file
 * operations used on those paths: making folders, deleting trees, finding which training files are
 * absent, and copying assets. getDiskCacheDir picks external cache storage when usable and the
 * internal cache otherwise. It trims any trailing separator so each path getter can append ROOT
 * directly. Among the getters, only getTempZipPath creates a directory; the others only compose
 * strings.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseFile;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 文件路径和文件操作
 * 所有项目文件都在应用自己的目录下（外部缓存目录，不可用时为内部缓存目录）：
 * <pre>
 * getDiskCacheDir()/gdong/audio         训练资源（音频、视频，平铺），解压目标
 * getDiskCacheDir()/gdong/pro/pro_N     单个方案的资源
 * getDiskCacheDir()/gdong/zip/          下载的压缩包
 * getDiskCacheDir()/gdong/apk/          安装包
 * getDiskCacheDir()/gdong/image         头像等图片
 * getDiskCacheDir()/gdong/log           日志
 * </pre>
 */
public class XFileUtil {

    private static final String ROOT = "/gdong";

    /**
     * 缓存根目录，末尾不带 "/"
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // External cache is tried when storage is mounted or built in; getExternalCacheDir can
        // still return null or throw, and both cases fall back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                dir = context.getExternalCacheDir();
            } catch (Exception e) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String path = dir.getAbsolutePath();
        // Callers append ROOT, which starts with "/", so a trailing separator here would give a
        // double slash.
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * 外部存储根目录
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 训练资源目录（音频、视频文件平铺在这里）
     */
    public static String getProjectResPath(Context context) {
        return getDiskCacheDir(context) + ROOT + "/audio";
    }

    /**
     * 某个方案的资源目录
     */
    public static String getProjectResPath(Context context, int proid) {
        return getDiskCacheDir(context) + ROOT + "/pro" + File.separator + "pro_" + proid;
    }

    /**
     * 某个方案的资源压缩包
     */
    public static String getProjectResZipPath(Context context, int proid) {
        return getDiskCacheDir(context) + ROOT + "/zip" + File.separator + "pro_" + proid + ".zip";
    }

    /**
     * 临时下载的资源压缩包（文件路径），所在目录会先创建好
     */
    public static String getTempZipPath(Context context) {
        String dir = getDiskCacheDir(context) + ROOT + "/zip";
        createFolds(dir);
        return dir + File.separator + "temp.zip";
    }

    /**
     * 安装包目录，末尾带 "/"
     */
    public static String getApkPath(Context context) {
        // Unlike the other getters this path ends with "/", so callers append a file name
        // directly.
        return getDiskCacheDir(context) + ROOT + "/apk/";
    }

    /**
     * 图片目录
     */
    public static String getImagePath(Context context) {
        return getDiskCacheDir(context) + ROOT + "/image";
    }

    /**
     * 日志目录
     */
    public static String getProjectLogPath(Context context) {
        return getDiskCacheDir(context) + ROOT + "/log";
    }

    /**
     * 创建目录（含父目录），目录存在返回 true
     */
    public static boolean createFolds(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // True when the directory already existed or mkdirs made it; false for an empty path or
        // when the path exists as a plain file.
        return file.exists() && file.isDirectory();
    }

    /**
     * 删除文件或目录（递归）
     */
    public static boolean deleteDir(File dir) {
        // Returns false for null or absent input, so deleting something already gone reports
        // failure.
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children are deleted depth-first; the first child that cannot be deleted stops the walk
        // and leaves the remaining entries and this directory in place.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * 检查训练所需文件，返回本地缺失的文件名（逗号分隔），都存在时返回 null
     */
    public static String getDownloadFilesName(Context context, List<ExciseFile> files) {
        if (files == null || files.size() == 0) {
            return null;
        }
        String resPath = getProjectResPath(context);
        StringBuilder sb = new StringBuilder();
        for (ExciseFile exciseFile : files) {
            if (exciseFile == null) {
                continue;
            }
            String name = exciseFile.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            File file = new File(resPath + File.separator + name);
            // A zero-length file also counts as missing, so an empty download is listed again;
            // e.g. with "a.mp3" absent and "b.mp4" empty the result is "a.mp3,b.mp4".
            if (!file.exists() || file.length() == 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(name);
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    /**
     * 把 assets 下的目录（或文件）复制到 destDir
     */
    public static void copyFilesFassets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            // AssetManager.list returns a directory's child names and an empty array for a file,
            // which is how the two branches are told apart.
            if (names != null && names.length > 0) {
                // 目录
                createFolds(destPath);
                for (String name : names) {
                    // Asset paths always join with "/" while the destination uses the platform
                    // separator.
                    copyFilesFassets(context, assetPath + "/" + name, destPath + File.separator + name);
                }
            } else {
                // 文件
                File destFile = new File(destPath);
                File parent = destFile.getParentFile();
                if (parent != null) {
                    createFolds(parent.getAbsolutePath());
                }
                InputStream is = assets.open(assetPath);
                OutputStream os = new FileOutputStream(destFile);
                try {
                    byte[] buffer = new byte[4096];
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
        } catch (IOException e) {
            // Failures are logged and swallowed, so a copy can stop partway without the caller
            // being told.
            e.printStackTrace();
            XLog.e("复制assets文件出错：" + assetPath + "，" + e.getLocalizedMessage());
        }
    }
}
