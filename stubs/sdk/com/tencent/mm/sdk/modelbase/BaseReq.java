// 替身 (stand-in) for the WeChat SDK's request base class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** True when the request carries what WeChat needs. */
    public boolean checkArgs() {
        // Always true in this stub; in the SDK this method is abstract.
        return true;
    }
}
