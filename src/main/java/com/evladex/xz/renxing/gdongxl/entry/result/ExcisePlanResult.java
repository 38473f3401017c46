/*
 * Carries the ExciseSession list in data alongside the ParentResult fields; the list is stored and
 * returned by reference, without copying.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSession;

import java.util.List;

public class ExcisePlanResult extends ParentResult {
    private List<ExciseSession> data;

    public List<ExciseSession> getData() {
        return data;
    }

    public void setData(List<ExciseSession> data) {
        this.data = data;
    }
}
