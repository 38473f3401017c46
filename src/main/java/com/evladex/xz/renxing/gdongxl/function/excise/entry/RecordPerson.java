/*
 * Read-only personal training summary with title, overall rank, current streak, longest streak and
 * score; the longest streak is held as a String while the current streak is an int.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

/**
 * 个人训练总览
 * title : 称号
 * sort : 总排名
 * durDays : 连续训练天数
 * maxdurDays : 历史最长连续天数
 * score : 累计G分
 */
public class RecordPerson {

    private String title;
    private int sort;
    private int durDays;
    private String maxdurDays;
    private int score;

    public String getTitle() {
        return title;
    }

    public int getSort() {
        return sort;
    }

    public int getDurDays() {
        return durDays;
    }

    public String getMaxdurDays() {
        return maxdurDays;
    }

    public int getScore() {
        return score;
    }
}
