package com.evladex.xz.renxing.gdongxl.utils;

/**
 * 运行时的全局状态
 */
public class XConstant {
    // 是否已经看过训练教学视频
    public static boolean hasWatchVideoHowToExcise = false;
    // 当前用户是否会员
    public static boolean isVip = false;
}
