package com.xz.photo.lib;

import android.os.Environment;

import java.io.File;

/**
 * 图片库常量
 */
public class XPhotoConstant {

	/** 拍照图片保存目录 */
	public static final String IMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "gdong" + File.separator + "image";
}
