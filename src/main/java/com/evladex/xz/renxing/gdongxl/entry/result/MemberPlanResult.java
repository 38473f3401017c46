/*
 * Carries the list of ExcisePro items in data next to the ParentResult fields; the list is stored
 * and returned by reference.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.ExcisePro;

import java.util.List;

/**
 * 训练方案
 */
public class MemberPlanResult extends ParentResult {
    private List<ExcisePro> data;

    public List<ExcisePro> getData() {
        return data;
    }

    public void setData(List<ExcisePro> data) {
        this.data = data;
    }
}
