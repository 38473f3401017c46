/*
 * Survey summary with a title, the total and finished counts, and the survey entries.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.util.List;

/**
 * 问卷信息
 */
public class SurveysInfo {

    private String title;
    private int total;//问卷总数
    private int finishnum;//已完成数
    private List<SurveyDetail> list;

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getFinishnum() {
        return finishnum;
    }

    public List<SurveyDetail> getList() {
        return list;
    }
}
