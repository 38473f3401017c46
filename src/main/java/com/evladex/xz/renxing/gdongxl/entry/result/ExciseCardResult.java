/*
 * Response wrapper holding a list of ExciseCard items in data beside the ParentResult fields; data
 * is null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.task.ExciseCard;

import java.util.List;

public class ExciseCardResult extends ParentResult {
    private List<ExciseCard> data;

    public List<ExciseCard> getData() {
        return data;
    }

    public void setData(List<ExciseCard> data) {
        this.data = data;
    }
}
