/*
 * Carries one UserAppInfo in data alongside the ParentResult fields; getData returns what setData
 * last stored, or null.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;

public class UserAppInfoResult extends ParentResult {
    private UserAppInfo data;

    public UserAppInfo getData() {
        return data;
    }

    public void setData(UserAppInfo data) {
        this.data = data;
    }
}
