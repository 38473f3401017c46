/*
 * Response wrapper carrying one AndroidVersion in data on top of ParentResult; data is null until
 * set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.AndroidVersion;

public class VersionResult extends ParentResult {
    private AndroidVersion data;

    public AndroidVersion getData() {
        return data;
    }

    public void setData(AndroidVersion data) {
        this.data = data;
    }
}
