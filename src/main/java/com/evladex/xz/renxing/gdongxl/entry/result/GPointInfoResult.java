/*
 * Response wrapper with one GPointInfo in data on top of ParentResult; data stays null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.GPointInfo;

public class GPointInfoResult extends ParentResult {
    private GPointInfo data;

    public GPointInfo getData() {
        return data;
    }

    public void setData(GPointInfo data) {
        this.data = data;
    }
}
