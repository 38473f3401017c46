/*
 * Shrinks an image file to a JPEG no larger than a given size where it can. compressBitmap first
 * reads only the image bounds to choose a power-of-two sample size, then decodes at that size. It
 * rotates the pixels by the angle getRotateDegree reads from EXIF, re-encodes into memory at
 * falling JPEG quality, and finally writes the bytes to the destination. Each bitmap is recycled
 * once it is replaced or encoded, so none outlives the call.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class XBitmapUtils {

    // 压缩后的最长边
    private static final int MAX_SIDE = 1280;

    /**
     * 压缩图片：先按尺寸采样，纠正拍照方向，再降低质量直到不超过 maxKB
     *
     * @param srcPath  原图路径
     * @param destPath 输出 jpg 路径
     * @param maxKB    最大大小（KB）
     */
    public static void compressBitmap(String srcPath, String destPath, int maxKB) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels, so non-positive sizes mean the file could not be read as an image.
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片：" + srcPath);
        }
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample size while the next halving still leaves the long side at or above
        // MAX_SIDE. E.g. a 4000px long side gives 2 (4000/2=2000), stops because 4000/4=1000 is
        // below 1280, and decodes at 2000px.
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("无法解码图片：" + srcPath);
        }

        // 拍照图片的旋转角度
        int degree = getRotateDegree(srcPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the same instance, and recycling it then would destroy
            // the bitmap still in use.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 per pass from 90 and stops at 10, so an image still over maxKB at
        // quality 10 is written anyway.
        while (baos.size() > maxKB * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();
        XLog.d("图片压缩：quality=" + quality + "，大小=" + baos.size() / 1024 + "KB");

        File destFile = new File(destPath);
        File parent = destFile.getParentFile();
        // Missing parent directories are created so FileOutputStream can open the path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(destFile);
        try {
            baos.writeTo(fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * 读取 exif 中的旋转角度
     */
    private static int getRotateDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; normal, mirrored and transposed
            // orientations return 0, as does an unreadable file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
