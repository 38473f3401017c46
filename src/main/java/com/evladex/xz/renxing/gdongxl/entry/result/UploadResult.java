/*
 * Response wrapper for file uploads, with data holding the returned file addresses as strings.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import java.util.List;

/**
 * 上传文件结果：data 为文件地址列表
 */
public class UploadResult extends ParentResult {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
