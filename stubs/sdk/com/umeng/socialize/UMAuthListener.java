// 替身 (stand-in) for the Umeng share SDK's third-party login callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    /** action value passed by UMShareAPI.doOauthVerify */
    int ACTION_AUTHORIZE = 0;
    /** action value passed by UMShareAPI.deleteOauth (not used by the app) */
    int ACTION_DELETE = 1;
    /** action value passed by UMShareAPI.getPlatformInfo */
    int ACTION_GET_PROFILE = 2;

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
