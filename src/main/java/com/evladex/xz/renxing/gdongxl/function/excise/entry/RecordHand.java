/*
 * Read-only detail of one training pass: name, duration as an int, and begin and end times kept as
 * strings; instances sit in RecordPro's detail list.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

/**
 * 单次（单个手掌）训练明细
 * perTotalTime : 时长
 * beginTime / endTime : 开始 / 结束时间
 */
public class RecordHand {

    private String name;
    private int perTotalTime;
    private String beginTime;
    private String endTime;

    public String getName() {
        return name;
    }

    public int getPerTotalTime() {
        return perTotalTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
