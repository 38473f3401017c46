/*
 * Holds the detail block of a difficulty-change reply: three integer counts and a text grade,
 * filled through its setters from data shaped like the sample below.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

public class FeelChangeDetail {
    /**
     * changePro : 2
     * changePlan : 3
     * changeTimes : 4
     * changeHardGrade : 简单
     */

    private int changePro;
    private int changePlan;
    private int changeTimes;
    /**
     * The grade is free text rather than a code, so compare it as a string. It stays null until it
     * is set.
     */
    private String changeHardGrade;

    public int getChangePro() {
        return changePro;
    }

    public void setChangePro(int changePro) {
        this.changePro = changePro;
    }

    public int getChangePlan() {
        return changePlan;
    }

    public void setChangePlan(int changePlan) {
        this.changePlan = changePlan;
    }

    public int getChangeTimes() {
        return changeTimes;
    }

    public void setChangeTimes(int changeTimes) {
        this.changeTimes = changeTimes;
    }

    public String getChangeHardGrade() {
        return changeHardGrade;
    }

    public void setChangeHardGrade(String changeHardGrade) {
        this.changeHardGrade = changeHardGrade;
    }
}
