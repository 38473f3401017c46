/*
 * Serializable holder for one test's details: a name, counts, a page URL, a finish state and a
 * time length.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * 一类测试实体 - 详情
 */
public class SurveyDetail implements Serializable {

    private String name;
    /**
     * The counts and the finish state are ints that read as 0 when not set; timeLong is kept as a
     * string, not a number.
     */
    private int tiNum;
    private int addDays;
    private String pageUrl;
    private int finishState;
    private String timeLong;

    public String getName() {
        return	name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTiNum() {
        return tiNum;
    }

    public void setTiNum(int tiNum) {
        this.tiNum = tiNum;
    }

    public int getAddDays() {
        return addDays;
    }

    public void setAddDays(int addDays) {
        this.addDays = addDays;
    }

    public String getPageUrl() {
        return	pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getFinishState() {
        return finishState;
    }

    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }
}
