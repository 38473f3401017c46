/*
 * Holds a user's aggregate training statistics as plain values: totals, counts, durations, sort
 * positions and rt figures. Each value is read and written only through its matching getter and
 * setter, and the setters store input without range or sign checks. Fields keep their Java
 * defaults of 0 or 0.0 until set, so an unfilled instance reports zero for everything.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class UserStatistic {

    /**
     * totalscore : 11739
     * minsort : 65
     * totalnum : 353
     * curtrain : 37
     * totaldur : 6166
     * minrt : 71.0
     * avgrt : 84.4
     * avgdur : 200
     * maxdur : 3713
     * maxtrain : 96
     */

    private int totalscore;
    private int minsort;
    private int totalnum;
    private int curtrain;
    private int totaldur;
    /**
     * minrt and avgrt are the only float fields, so they are the only values here that can keep a
     * fractional part such as 84.4.
     */
    private float minrt;
    private float avgrt;
    /**
     * avgdur is an int, so any fractional average must be rounded or truncated before it is passed
     * to the setter.
     */
    private int avgdur;
    private int maxdur;
    private int maxtrain;

    public int getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(int totalscore) {
        this.totalscore = totalscore;
    }

    public int getMinsort() {
        return minsort;
    }

    public void setMinsort(int minsort) {
        this.minsort = minsort;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getCurtrain() {
        return curtrain;
    }

    public void setCurtrain(int curtrain) {
        this.curtrain = curtrain;
    }

    public int getTotaldur() {
        return totaldur;
    }

    public void setTotaldur(int totaldur) {
        this.totaldur = totaldur;
    }

    public float getMinrt() {
        return minrt;
    }

    public void setMinrt(float minrt) {
        this.minrt = minrt;
    }

    public float getAvgrt() {
        return avgrt;
    }

    public void setAvgrt(float avgrt) {
        this.avgrt = avgrt;
    }

    public int getAvgdur() {
        return avgdur;
    }

    public void setAvgdur(int avgdur) {
        this.avgdur = avgdur;
    }

    public int getMaxdur() {
        return maxdur;
    }

    public void setMaxdur(int maxdur) {
        this.maxdur = maxdur;
    }

    public int getMaxtrain() {
        return maxtrain;
    }

    public void setMaxtrain(int maxtrain) {
        this.maxtrain = maxtrain;
    }
}
