/*
 * Reads the UMENG_CHANNEL entry from the app's manifest metadata to tell which distribution
 * channel the build belongs to. getUmengTag does the lookup on every call, with no caching. The
 * is... checks and getRegisterPlatformId only compare its result with the channel name constants,
 * returning false or 0 when the result is null or different.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * Umeng渠道工具类
 */

public class UmengUtil {

    public static final String platform_jinli = "jinli";
    public static final String platform_baidu = "baidu";
    public static final String platform_leshi = "leshi";
	public static final String platform_leshi_first = "leshi_first";
    public static final String platform_xiaomi = "xiaomi";
    public static final String platform_360 = "360";
    public static final String platform_momo = "momo";
    public static final String platform_qqzone = "qqzone";
    public static final String platform_mumayi = "mumayi";
    public static final String platform_meizu = "meizu";
    public static final String platform_sougouzhushou = "sougouzhushou";
    public static final String platform_lenovo = "lenovo";
    public static final String platform_vivo = "vivo";
    public static final String platform_yingyongbao = "yingyongbao";
	public static final String platform_yingyongbao_pay = "yingyongbao_pay";
    public static final String platform_wandoujia = "wandoujia";
    public static final String platform_evladex = "evladex";

	/**
	 * Returns 1 only for the platform_qqzone channel and 0 for any other or missing channel.
	 */
	public static int getRegisterPlatformId(Context context) {
		String umengTag = getUmengTag(context);
		if(TextUtils.equals(umengTag, platform_qqzone)) return 1;
		return 0;
	}

	public static String getUmengTag(Context context) {
		String msg = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 both when the key is missing and when its value is not an
			// integer, so 0 is taken to mean the channel was declared as a string. A nonzero
			// integer is turned into its decimal text, e.g. 360 becomes "360", which matches
			// platform_360.
			int channelInt = appInfo.metaData.getInt("UMENG_CHANNEL");
			if(channelInt==0){
				//不是int
				String channelName= appInfo.metaData.getString("UMENG_CHANNEL");
				msg=channelName;
				XLog.d(" String msg == "+msg);
			}else{
				//是int 的
				msg=channelInt+"";
				XLog.d(" msg == "+msg);

			}

		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure msg stays null, which the callers below treat as no match.
			e.printStackTrace();
			XLog.e("e"+e.getLocalizedMessage());
		}
		return msg;
	}

	/**
	 * 是否是小米
	 * @param ctx
	 * @return
	 */
	public static boolean isXiaomi(Context ctx){
		String umengTag=getUmengTag(ctx);
		if(umengTag==null)
			return false;
        return TextUtils.equals(umengTag, platform_xiaomi);
	}
	/**
     * 是否是360
     * @param ctx
     * @return
     */
    public static boolean is360(Context ctx){
        String umengTag=getUmengTag(ctx);
        if(umengTag==null)
            return false;
        return TextUtils.equals(umengTag, platform_360);
    }
	/**
	 * 是否是乐视保存tag
	 * @param ctx
	 * @return
	 */
	public static boolean isLeshiFirst(Context ctx){
		String umengTag=getUmengTag(ctx);
		if(umengTag==null)
			return false;
		return TextUtils.equals(umengTag, platform_leshi_first);
	}

}
