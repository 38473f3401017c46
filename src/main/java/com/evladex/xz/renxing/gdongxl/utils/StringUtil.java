/*
 * Looks up a string resource by id and can fill its format specifiers with one or two string
 * values through String.format; a small main prints a sample format.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.Context;

public class StringUtil {
    // 获取字符串资源文件内容
    public static String getResString(Context context, int stringId) {
        String resString = context.getResources().getString(stringId);
        return resString;
    }
    public static String getFormatString(Context context, int stringId, String value) {
        String string = getResString(context, stringId);
        String result = String.format(string, value);
        return result;
    }

    public static String getFormatString(Context context, int stringId, String value1, String value2) {
        String string = getResString(context, stringId);
        String result = String.format(string, value1,value2);
        return result;
    }



    public static void main(String[] args) {
        String str = "( %1$s / %1$s M)";
        // "%1$s" refers to the first argument both times, so this prints "( 1 / 1 M)" and the
        // second argument "2" is ignored.
        String result = String.format(str,"1","2");
        System.out.println(result);
    }

}
