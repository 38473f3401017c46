/*
 * Holds the WeChat Pay parameters parsed from the server response, for use when a PayReq is built.
 */
package com.evladex.xz.renxing.gdongxl.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（调起 PayReq 用）
 */
public class WxPayData {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * "package" is a Java keyword, so the JSON key is mapped onto the field packages.
     */
    @SerializedName(value = "package")
    private String packages;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackages() {
        return packages;
    }

    public String getSign() {
        return sign;
    }
}
