/*
 * Holds the same diary fields as Diary, without duration, for calendar use. It adds boolean
 * readers for the finish and favorite codes, and each treats only the value 1 as true.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

public class DiaryCalendar {


    /**
     * diaryid : 1194
     * dt : 2017-11-19 11:29:48
     * islock : 0
     * title : 康复计划.3.1.6
     * isfavorite : 1
     * isfinish : 1
     */

    private int diaryid;
    private String dt;
    private int islock;
    private String title;
    private int isfavorite;
    private int isfinish;

    /**
     * Exactly 1 means finished; the default 0 or any other code returns false.
     */
    public boolean isFinish() {
        return isfinish == 1;
    }

    /**
     * Same rule as isFinish: exactly 1 means favorite, and every other value means not favorite.
     */
    public boolean isFavor() {
        return isfavorite == 1;
    }

    public int getDiaryid() {
        return diaryid;
    }

    public void setDiaryid(int diaryid) {
        this.diaryid = diaryid;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public int getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(int isfinish) {
        this.isfinish = isfinish;
    }
}
