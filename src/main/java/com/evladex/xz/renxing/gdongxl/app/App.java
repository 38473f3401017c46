/*
 * Application entry point. On process start it records the application context, initializes the
 * Universal Image Loader with its default configuration, starts file logging through LogHandler
 * and initializes JPush. It then serves as the shared source of the context, of a DBHelper created
 * on first request, and of three display option sets that are built on first request and reused
 * afterwards.
 */
package com.evladex.xz.renxing.gdongxl.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.log.LogHandler;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化图片加载、日志文件、极光推送，并提供数据库
 */
public class App extends Application {

    /**
     * Set in onCreate, so getAppContext returns null for any code that runs before the Application
     * has been created.
     */
    private static Context appContext;

    /**
     * Held per App instance and created lazily by getDBHelper.
     */
    private DBHelper dbHelper;

    // 图片加载配置
    private static DisplayImageOptions imageLoadOptions;
    /**
     * Like imageLoadOptions, these stay null until their getter is first called, and that object
     * is then reused for every later call.
     */
    private static DisplayImageOptions imageLoadCircleOptions;
    private static DisplayImageOptions imageLoadNoDefaultImageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that the initialization steps below, and anything they trigger, can
        // already reach the context.
        appContext = getApplicationContext();
        // The image loader has to be initialized before any image is displayed with the option
        // sets below.
        initImageLoader();
        // 日志写文件
        LogHandler.getInstance().init(this);
        // 极光推送（本地提醒通知依赖）
        try {
            // A JPush failure is caught and logged so that the rest of the app still starts.
            JPushInterface.init(this);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e("极光推送初始化出错：" + e.getLocalizedMessage());
        }
        XLog.i("App onCreate");
    }

    /**
     * 全局 Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 数据库（懒加载，全局一个）
     */
    public synchronized DBHelper getDBHelper() {
        // synchronized makes concurrent first calls share a single DBHelper instead of creating
        // two.
        if (dbHelper == null) {
            dbHelper = new DBHelper(this);
        }
        return dbHelper;
    }

    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The isInited check keeps a repeated call from initializing the singleton loader a second
        // time.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * 普通图片：加载中/出错/空地址都显示默认图
     */
    public static DisplayImageOptions getImageLoadOptions() {
        // The launcher icon is shown while loading, for an empty address and on failure. RGB_565
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory at the
        // cost of alpha.
        if (imageLoadOptions == null) {
            imageLoadOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageLoadOptions;
    }

    /**
     * 圆形图片（头像）
     */
    public static DisplayImageOptions getImageLoadCircleOptions() {
        // Same placeholders and caching, but drawn as a circle by CircleBitmapDisplayer. No
        // bitmapConfig is set, so the library default is used and transparency around the circle
        // is kept.
        if (imageLoadCircleOptions == null) {
            imageLoadCircleOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        return imageLoadCircleOptions;
    }

    /**
     * 不显示默认图
     */
    public static DisplayImageOptions getImageLoadNoDefaultImageOptions() {
        if (imageLoadNoDefaultImageOptions == null) {
            // No placeholder is set for loading, an empty address or failure. Only caching, EXIF
            // handling and RGB_565 are configured.
            imageLoadNoDefaultImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageLoadNoDefaultImageOptions;
    }
}
