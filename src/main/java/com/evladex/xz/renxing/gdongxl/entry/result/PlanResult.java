/*
 * Adds the list of PlanPeriod items in data to the ParentResult fields; data stays null until
 * setData is called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.PlanPeriod;

import java.util.List;

//会员训练计划
public class PlanResult extends ParentResult {

    private List<PlanPeriod> data;

    public List<PlanPeriod> getData() {
        return data;
    }

    public void setData(List<PlanPeriod> data) {
        this.data = data;
    }
}
