/*
 * Common envelope for server responses: subclasses add a typed data field while errcode and errmsg
 * live here.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

/**
 * 接口返回的公共部分：{"data":…,"errcode":0,"errmsg":"请求成功"}
 */
public class ParentResult {
    private int errcode;
    private String errmsg;

    /**
     * errcode 为 0 表示请求成功
     */
    public boolean isSuccess() {
        // Any nonzero code, negative ones included, counts as failure; errmsg carries the
        // accompanying text.
        return errcode == 0;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
