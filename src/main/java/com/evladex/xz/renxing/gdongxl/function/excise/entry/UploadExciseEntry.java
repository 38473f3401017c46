/*
 * Mutable bean for one training record waiting to be uploaded: programme and plan ids, repetition
 * count, mode, begin and end dates and programme name. It can be built empty and filled through
 * setters, or in one step through the seven-argument constructor.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

/**
 * 待上传的训练记录（上传失败时存本地数据库）
 */
public class UploadExciseEntry {

    private int proid;
    private int planid;
    private int timesnum;
    private int mode;
    private String beginDate;
    private String endDate;
    private String proName;

    /**
     * Leaves every int at 0 and every string null until setters run.
     */
    public UploadExciseEntry() {
    }

    /**
     * Arguments follow field order proid, planid, timesnum, mode, beginDate, endDate, proName;
     * swapping any of the four ints still compiles but stores the values in the wrong fields.
     */
    public UploadExciseEntry(int proid, int planid, int timesnum, int mode, String beginDate, String endDate, String proName) {
        this.proid = proid;
        this.planid = planid;
        this.timesnum = timesnum;
        this.mode = mode;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.proName = proName;
    }

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public int getTimesnum() {
        return timesnum;
    }

    public void setTimesnum(int timesnum) {
        this.timesnum = timesnum;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }
}
