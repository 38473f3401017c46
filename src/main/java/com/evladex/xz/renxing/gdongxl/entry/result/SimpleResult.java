/*
 * Response wrapper for endpoints whose data is one plain string.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

/**
 * data 为字符串的结果（订单号、支付宝支付参数等）
 */
public class SimpleResult extends ParentResult {
    private String data;

    public String getData() {
        return data;
    }
}
