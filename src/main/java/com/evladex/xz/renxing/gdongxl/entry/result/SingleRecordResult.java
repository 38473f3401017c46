/*
 * Wraps a list of SingleRecord entries in data beside the ParentResult fields; getData returns the
 * same list reference that was set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.SingleRecord;

import java.util.List;

public class SingleRecordResult extends ParentResult {
    private List<SingleRecord> data;

    public List<SingleRecord> getData() {
        return data;
    }

    public void setData(List<SingleRecord> data) {
        this.data = data;
    }
}
