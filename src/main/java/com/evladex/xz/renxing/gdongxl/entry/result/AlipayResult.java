/*
 * Parses the semicolon-separated string returned by the Alipay SDK into status, result and memo,
 * then tests the status against the success and pending codes.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import android.text.TextUtils;

/**
 * 支付宝支付结果（PayTask.pay 返回的字符串，不是接口json）
 * 形如：resultStatus={9000};memo={};result={...}
 * resultStatus : 9000 支付成功，8000 支付结果确认中，其它为失败
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each segment is matched by its key prefix; a null or blank raw string returns early and
        // leaves all three fields null.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                // Both keys begin with "result", so the status segment is excluded here to keep it
                // out of result.
                if (!resultParam.startsWith("resultStatus")) {
                    result = gatValue(resultParam, "result");
                }
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int begin = content.indexOf(prefix);
        // The last closing brace marks the end, so inner braces survive: for "memo={a}b}" begin is
        // 0, end is 9 and the value is "a}b".
        int end = content.lastIndexOf("}");
        // A missing prefix, or a closing brace before the value start, yields an empty string
        // instead of an exception.
        if (begin < 0 || end < begin + prefix.length()) {
            return "";
        }
        return content.substring(begin + prefix.length(), end);
    }

    public boolean isAlipaySuccess() {
        return TextUtils.equals(resultStatus, "9000");
    }

    public boolean isAlipayConfirm() {
        return TextUtils.equals(resultStatus, "8000");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
