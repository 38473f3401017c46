/*
 * Carries a list of DayTrainRecord items in data next to the ParentResult fields; data stays null
 * until setData is called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.DayTrainRecord;

import java.util.List;

//用户每日训练记录
public class DayTrainRecordResult extends ParentResult{

    private List<DayTrainRecord> data;

    public List<DayTrainRecord> getData() {
        return data;
    }

    public void setData(List<DayTrainRecord> data) {
        this.data = data;
    }
}
