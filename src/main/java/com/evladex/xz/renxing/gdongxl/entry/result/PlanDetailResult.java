/*
 * Carries a single ProDetail in data beside the ParentResult fields; it is stored and returned as
 * given.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.ProDetail;

//用户训练计划详细信息返回结果
public class PlanDetailResult extends ParentResult {
    private ProDetail data;

    public ProDetail getData() {
        return data;
    }

    public void setData(ProDetail data) {
        this.data = data;
    }
}
