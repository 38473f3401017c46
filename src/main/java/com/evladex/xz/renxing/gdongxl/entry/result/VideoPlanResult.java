/*
 * Holds a list of VideoPlan entries in data and, unlike its sibling wrappers, does not extend
 * ParentResult, so it carries nothing else.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.VideoPlan;

import java.util.List;

//获取训练计划结果
public class VideoPlanResult {
    private List<VideoPlan> data;

    public List<VideoPlan> getData() {
        return data;
    }

    public void setData(List<VideoPlan> data) {
        this.data = data;
    }

}
