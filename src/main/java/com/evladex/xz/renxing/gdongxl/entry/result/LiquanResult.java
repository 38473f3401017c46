/*
 * Wraps a single Liquans object in data beside the ParentResult fields; data is null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.task.Liquans;

public class LiquanResult extends ParentResult {
    private Liquans data;

    public Liquans getData() {
        return data;
    }

    public void setData(Liquans data) {
        this.data = data;
    }
}
