/*
 * Request parameters that every call carries: the stored access token plus system, app and phone
 * information. A missing token, or an empty or null access_token, is sent as "error" and logged
 * rather than omitted. SystemInfo joins SDK_INT and the system version with a dash; for example
 * SDK 28 with a version string of 9 sends "28-9".
 */
package com.evladex.xz.renxing.gdongxl.utils.http;

import android.content.Context;
import android.os.Build;

import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.loopj.android.http.RequestParams;

/*
 * 公共参数的类，所有的请求都必须传的参数
 */
public class XRequestParams extends RequestParams {
    public XRequestParams(Context context) {
        Token token = SPUtils.getToken(context);
        String tokenString;
        if (token != null) {
            tokenString = token.getAccess_token();
            if (tokenString == null || tokenString.length() == 0) {
                tokenString = "error";
                XLog.e("严重错误:token丢失");
            }
        } else {
            tokenString = "error";
            XLog.e("严重错误:token丢失");
        }
        //递交系统信息的参数
        int currentapiVersion = Build.VERSION.SDK_INT;
        String SystemInfo = currentapiVersion + "-" + XSystemUtils.getSystemVersion();
        String SoftInfo = XSystemUtils.getVersionNumber(context) + "";
        String PhoneInfo = XSystemUtils.getSystemModel();

        put("access_token", tokenString);
        put("SystemInfo", SystemInfo);
        put("SoftInfo", SoftInfo);
        put("PhoneInfo", PhoneInfo);
    }
}
