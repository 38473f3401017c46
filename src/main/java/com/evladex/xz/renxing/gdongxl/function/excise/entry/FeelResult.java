/*
 * Response for the difficulty-change call: the shared ParentResult fields plus a FeelData payload,
 * which stays null until set.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class FeelResult extends ParentResult {

    /**
     * data : {"updateOrLow":1,"changeDetail":{"changePro":2,"changePlan":3,"changeTimes":4,"changeHardGrade":"简单"}}
     */

    private FeelData data;

    public FeelData getData() {
        return data;
    }

    public void setData(FeelData data) {
        this.data = data;
    }
}
