/*
 * One week's challenge result, identified by year and week number.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * 挑战成绩（每周）
 * score : 成绩（秒）
 * score100 : 百分制成绩，用于柱状图高度
 */
public class RankScore implements Serializable {

    /**
     * Kept as a string, while score100 is an int used for chart heights.
     */
    private String score;
    private int score100;
    private int year;
    private String weekNum;

    public String getScore() {
        return score;
    }

    public int getScore100() {
        return score100;
    }

    public int getYear() {
        return year;
    }

    public String getWeekNum() {
        return weekNum;
    }
}
