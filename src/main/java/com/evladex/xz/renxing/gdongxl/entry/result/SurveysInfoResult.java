/*
 * Adds a single SurveysInfo in data to the ParentResult fields; getData returns null until setData
 * runs.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.SurveysInfo;

//会员最新的身体状况记录
public class SurveysInfoResult extends ParentResult {

    private SurveysInfo data;

    public SurveysInfo getData() {
        return data;
    }

    public void setData(SurveysInfo data) {
        this.data = data;
    }
}
