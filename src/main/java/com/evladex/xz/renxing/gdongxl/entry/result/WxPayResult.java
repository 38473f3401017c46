/*
 * Response wrapper whose data holds the WeChat Pay parameters as a WxPayData object.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.WxPayData;

/**
 * 微信支付参数
 */
public class WxPayResult extends ParentResult {
    private WxPayData data;

    public WxPayData getData() {
        return data;
    }
}
