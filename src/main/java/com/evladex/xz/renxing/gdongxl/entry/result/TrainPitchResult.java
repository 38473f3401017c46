/*
 * Response wrapper holding a list of TrainSession items in data beside ParentResult; the list is
 * stored and returned by reference.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSession;

import java.util.List;

public class TrainPitchResult extends ParentResult {
    private List<TrainSession> data;

    public List<TrainSession> getData() {
        return data;
    }

    public void setData(List<TrainSession> data) {
        this.data = data;
    }
}
