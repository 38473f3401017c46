/*
 * Serializable description of one hand exercise: its name, repetition count, training-status code,
 * suggested and actual times, and a list of ExciseType actions. The int isTrain code and the
 * boolean alreadyTrained are independent fields, and neither setter updates the other. No
 * serialVersionUID is declared, so Java computes the default one.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.io.Serializable;
import java.util.List;

public class ExciseHand implements Serializable {
    private String name;//手部动作名称
    /**
     * The capitalised field name is why setTimesNum assigns without a this qualifier.
     */
    private int TimesNum;//次数
    private int isTrain;//0-》没有完成，1-》完成
    private String suggestTime;//建议训练时间
    private String trainTime;//训练时间
    private List<ExciseType> actionlist;
    /**
     * Separate from isTrain; a caller that wants both to agree must set both itself.
     */
    private boolean alreadyTrained;

    public boolean isAlreadyTrained() {
        return alreadyTrained;
    }

    public void setAlreadyTrained(boolean alreadyTrained) {
        this.alreadyTrained = alreadyTrained;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTimesNum() {
        return TimesNum;
    }

    public void setTimesNum(int timesNum) {
        TimesNum = timesNum;
    }

    public int getIsTrain() {
        return isTrain;
    }

    public void setIsTrain(int isTrain) {
        this.isTrain = isTrain;
    }

    public String getSuggestTime() {
        return suggestTime;
    }

    public void setSuggestTime(String suggestTime) {
        this.suggestTime = suggestTime;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public List<ExciseType> getActionlist() {
        return actionlist;
    }

    public void setActionlist(List<ExciseType> actionlist) {
        this.actionlist = actionlist;
    }
}
