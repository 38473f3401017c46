// 替身 (stand-in) for the Umeng share SDK's platform enum: the platforms the app names,
// each with its Chinese label (shown on the share board) and the package of the platform's app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo"),
    QQ("QQ", "com.tencent.mobileqq");

    private final String label;
    private final String appPackage;

    SHARE_MEDIA(String label, String appPackage) {
        this.label = label;
        this.appPackage = appPackage;
    }

    /** Name shown to the user. */
    public String getLabel() {
        return label;
    }

    /** Package of the platform's own app (used by UMShareAPI.isInstall). */
    public String getAppPackage() {
        return appPackage;
    }
}
