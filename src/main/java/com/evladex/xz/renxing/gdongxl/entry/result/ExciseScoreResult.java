/*
 * Adds one ExciseScore in data to the ParentResult fields; getData returns null until setData has
 * been called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;

public class ExciseScoreResult extends ParentResult {
    private ExciseScore data;

    public ExciseScore getData() {
        return data;
    }

    public void setData(ExciseScore data) {
        this.data = data;
    }
}
