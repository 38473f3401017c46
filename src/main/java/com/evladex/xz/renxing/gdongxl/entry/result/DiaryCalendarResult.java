/*
 * Wraps a list of DiaryCalendar entries in data on top of ParentResult; getData hands back the
 * same list that was set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.DiaryCalendar;

import java.util.List;

//日记的历史记录
public class DiaryCalendarResult extends ParentResult {

    private List<DiaryCalendar> data;

    public List<DiaryCalendar> getData() {
        return data;
    }

    public void setData(List<DiaryCalendar> data) {
        this.data = data;
    }
}
