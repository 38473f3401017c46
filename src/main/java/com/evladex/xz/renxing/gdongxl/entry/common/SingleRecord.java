/*
 * One training session within a day, with programme name, time, duration and score.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

/**
 * 某天中的单次训练记录
 * dt : 训练时间
 * totaltime : 训练时长（秒）
 */
public class SingleRecord {

    private String proname;
    private String dt;
    private float totaltime;
    private float score;

    public String getProname() {
        return proname;
    }

    public String getDt() {
        return dt;
    }

    public float getTotaltime() {
        return totaltime;
    }

    public float getScore() {
        return score;
    }
}
