/*
 * One day in the training history: the day as text, a training count, and the RecordPro entries
 * for that day.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import java.util.List;

public class RecordDay {
    private String dayTime;
    /**
     * Stored separately from curDayRecord, so nothing here ties it to that list's size.
     */
    private int trainCount;
    private List<RecordPro> curDayRecord;

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public int getTrainCount() {
        return trainCount;
    }

    public void setTrainCount(int trainCount) {
        this.trainCount = trainCount;
    }

    public List<RecordPro> getCurDayRecord() {
        return curDayRecord;
    }

    public void setCurDayRecord(List<RecordPro> curDayRecord) {
        this.curDayRecord = curDayRecord;
    }
}
