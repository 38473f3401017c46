/*
 * Training history payload: one RecordPerson summary plus a list of RecordDay entries, each
 * holding that day's records. Both stay null until set.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import java.util.List;

public class RecordData {

    private RecordPerson trainRecord;

    public RecordPerson getTrainRecord() {
        return trainRecord;
    }

    public void setTrainRecord(RecordPerson trainRecord) {
        this.trainRecord = trainRecord;
    }

    public List<RecordDay> getDayList() {
        return dayList;
    }

    public void setDayList(List<RecordDay> dayList) {
        this.dayList = dayList;
    }

    private List<RecordDay> dayList;
}
