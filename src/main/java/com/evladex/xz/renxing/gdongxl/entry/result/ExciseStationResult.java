/*
 * Wraps a single ExciseStation in data beside the ParentResult fields; the object is stored and
 * returned as given, unchecked.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;

//会员的训练序位
public class ExciseStationResult extends ParentResult {

    private ExciseStation data;

    public ExciseStation getData() {
        return data;
    }

    public void setData(ExciseStation data) {
        this.data = data;
    }
}
