/*
 * Adds one SignStatus in data to the ParentResult fields; data is null until setData is called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.SignStatus;

public class SignStatusResult extends ParentResult {
    private SignStatus data;

    public SignStatus getData() {
        return data;
    }

    public void setData(SignStatus data) {
        this.data = data;
    }
}
