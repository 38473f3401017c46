/*
 * Stateless helpers for screen size and dp conversion, MD5 hex digests, gray and ARGB color
 * interpolation, decimal formatting with half-up rounding, and a click listener that tells single
 * taps from double taps. getBetweenWhileBlack builds on getFractionBetweenColor; the other methods
 * stand alone. The decimal formatters turn NaN and infinity into zero instead of failing.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 常用工具：屏幕尺寸、md5、颜色渐变、数字格式化等
 */
public class XUtils {

    // 双击判定间隔（毫秒）
    private static final int DOUBLE_CLICK_TIME = 300;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values; e.g. 5dp at
        // density 1.5 is 7.5, becomes 8.0 and then 8px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * md5，32 位小写
     */
    public static String md5(String text) {
        // A null input is hashed as the empty string instead of throwing.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the padding
                // below keeps every byte at two digits, so a successful digest is 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            XLog.e("md5出错：" + e.getLocalizedMessage());
        } catch (java.io.UnsupportedEncodingException e) {
            XLog.e("md5出错：" + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * 介于白与黑之间的灰色，位置越靠后颜色越深，返回 "#RRGGBB"
     *
     * @param position 第几个（从 0 开始）
     * @param total    总数
     */
    public static String getBetweenWhileBlack(int position, int total) {
        int start = 0xAA; // 第一个：浅灰
        int end = 0x44;   // 最后一个：深灰
        float fraction = getFractionBetweenColor(position, total);
        // E.g. position 2 of 5 gives fraction 0.5 and gray 170 + (68 − 170) × 0.5 = 119, formatted
        // as "#777777"; with total 1 every position gets 0xAA.
        int gray = (int) (start + (end - start) * fraction);
        return String.format("#%02X%02X%02X", gray, gray, gray);
    }

    /**
     * 第 index 个（0..total-1）在渐变中的比例 0~1
     */
    public static float getFractionBetweenColor(int index, int total) {
        if (total <= 1) {
            return 0f;
        }
        // Dividing by total − 1 lets the last item reach exactly 1; indexes outside the range are
        // clamped into 0..1.
        float fraction = index * 1.0f / (total - 1);
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1) {
            fraction = 1;
        }
        return fraction;
    }

    /**
     * 两个颜色之间按比例取色（ARGB 线性插值）
     */
    public static Integer evaluateColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel is interpolated on its own and truncated; e.g. fraction 0.5 from 0xFF000000
        // to 0xFFFFFFFF gives 0xFF7F7F7F, since 127.5 truncates to 127.
        return ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16)
                | ((startG + (int) (fraction * (endG - startG))) << 8)
                | (startB + (int) (fraction * (endB - startB)));
    }

    /**
     * 保留 decimals 位小数（四舍五入）
     */
    public static String getFloatStringNumber(float number, int decimals) {
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            number = 0;
        }
        // Going through Float.toString uses the shortest decimal form, so 2.675f rounds to "2.68"
        // at two places, while new BigDecimal(float) would see the binary value just below 2.675
        // and give "2.67".
        BigDecimal bd = new BigDecimal(Float.toString(number));
        return bd.setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数，如价格 9.9 → "9.90"
     */
    public static String getTwoValidDecimal(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            number = 0;
        }
        BigDecimal bd = new BigDecimal(Double.toString(number));
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数（字符串数字），无法解析时原样返回
     */
    public static String getTwoValidDecimal(String number) {
        if (number == null || number.trim().length() == 0) {
            return "0.00";
        }
        try {
            // The trimmed text is parsed exactly, so " 3.456 " gives "3.46".
            return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static float max(float a, float b, float c, float d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }

    /**
     * 注册单击/双击监听：间隔 300ms 内的第二次点击算双击，否则延时后回调单击
     */
    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        if (listener == null || view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // State lives in this listener instance, so each registered view keeps its own count
            // and pending runnable; setOnClickListener replaces any listener the view already had.
            private final Handler handler = new Handler(Looper.getMainLooper());
            private int clickCount = 0;
            private View clickedView;

            private final Runnable singleClick = new Runnable() {
                @Override
                public void run() {
                    // Runs only when no second click arrived within DOUBLE_CLICK_TIME; resetting
                    // the count lets the next click start a new cycle.
                    if (clickCount == 1) {
                        listener.OnSingleClick(clickedView);
                    }
                    clickCount = 0;
                }
            };

            @Override
            public void onClick(View v) {
                clickedView = v;
                clickCount++;
                if (clickCount == 1) {
                    handler.postDelayed(singleClick, DOUBLE_CLICK_TIME);
                } else {
                    // The second click cancels the pending single-click callback, so a double tap
                    // reports only OnDoubleClick.
                    handler.removeCallbacks(singleClick);
                    clickCount = 0;
                    listener.OnDoubleClick(v);
                }
            }
        });
    }
}
