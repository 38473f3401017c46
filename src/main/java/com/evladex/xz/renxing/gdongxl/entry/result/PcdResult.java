/*
 * Wraps a list of GProvince entries in data on top of ParentResult; getData returns the stored
 * list reference unchanged.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.GProvince;

import java.util.List;

public class PcdResult extends ParentResult {
    private List<GProvince> data;

    public List<GProvince> getData() {
        return data;
    }

    public void setData(List<GProvince> data) {
        this.data = data;
    }
}
