/*
 * Result whose data field is a string, such as a download address.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

/**
 * data 为字符串的结果（如资源下载地址）
 */
public class SimpleStringResult extends ParentResult {
    private String data;

    public String getData() {
        return data;
    }
}
