// 替身 (stand-in) for the Umeng share SDK's PlatformConfig: stores the app keys per platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        CONFIGS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        CONFIGS.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret) {
        CONFIGS.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret});
    }

    /** {appId/appKey, secret} as set, or null. */
    public static synchronized String[] getConfig(SHARE_MEDIA platform) {
        String[] c = CONFIGS.get(platform);
        return c == null ? null : c.clone();
    }
}
