/*
 * One programme's daily record: name, session count, total time and per-pass RecordHand details;
 * SlideDiaryFragment joins these names and sums totalTime per day.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import java.util.List;

/**
 * 某天某方案的训练记录
 * currProCt : 当天该方案训练次数
 * totalTime : 总时长
 */
public class RecordPro {

    private String proName;
    private int currProCt;
    private int totalTime;
    private List<RecordHand> listDetail;

    public String getProName() {
        return proName;
    }

    public int getCurrProCt() {
        return currProCt;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public List<RecordHand> getListDetail() {
        return listDetail;
    }
}
