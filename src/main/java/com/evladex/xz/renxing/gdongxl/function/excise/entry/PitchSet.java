/*
 * Models one action group: its repeat count, rest and media file names, motion list and tips, plus
 * the progress state changed while it runs. refactor must run first, since it stamps the media
 * type and list index onto each motion and decides the header file extension. Progress is tracked
 * by curRepeat and each motion's active flag; getCurrentMotion and isSetFinish read these, and
 * PitchResult uses isSetFinish and vFilePlayed to pick the current set.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 指：某课程包
 */

public class PitchSet implements Serializable {
    /**
     * Play-state flags set by callers; both start false. PitchResult.getCurrentVideoSet checks
     * vFilePlayed.
     */
    private boolean headPlayed;
    private boolean vFilePlayed;

    public boolean isvFilePlayed() {
        return vFilePlayed;
    }

    public void setvFilePlayed(boolean vFilePlayed) {
        this.vFilePlayed = vFilePlayed;
    }
    /**
     * planid：方案id
     * position：训练部分
     * setnum：动作组ID
     * timesNum：训练数据
     */

    private int planid;
    private int position;
    private int setnum;
    private int timesNum;
    private int duration;

    /**
     * Copied in by refactor. Before that call it is 0, which makes getActHeaderFileName choose
     * .mp4.
     */
    private int pitchType;

    private int actGroupID;
    private String actName;//动作名称
    private String actType;//动作类型
    private int actStep;//档位
    private int actStepInterval;//档位间隔
    private int actTotalTime;//动作总时长

    private int repeat;//重复次数
    private int restTime = 0;//休息时间

    private String vfile;//动作组视频文件
    private String restfile;//休息时间提示音
    private String ActHeader;//动作组介绍文件
    private String act;

    /**
     * Kept in the range 0..repeat by setCurRepeat.
     */
    private int curRepeat;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isHeadPlayed() {
        return headPlayed;
    }

    public void setHeadPlayed(boolean headPlayed) {
        this.headPlayed = headPlayed;
    }

    public int getCurRepeat() {
        return curRepeat;
    }

    public void setCurRepeat(int curRepeat) {
        // Clamps to 0..repeat: with repeat 3, an input of 5 becomes 3 and -1 becomes 0. Set repeat
        // first, because while repeat is still 0 every value clamps to 0.
        if (curRepeat <= 0) {
            curRepeat = 0;
        }

        if (curRepeat > repeat) {
            curRepeat = repeat;
        }
        this.curRepeat = curRepeat;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTimesNum() {
        return timesNum;
    }

    public void setTimesNum(int timesNum) {
        this.timesNum = timesNum;
    }

    public int getSetnum() {
        return setnum;
    }

    public void setSetnum(int setnum) {
        this.setnum = setnum;
    }

    /**
     * Type 2 gives an .mp3 name, and every other type, including the unset 0, gives an .mp4 name.
     * A null or empty ActHeader yields null.
     */
    public String getActHeaderFileName() {
        String fileName = null;
        if (TextUtils.isEmpty(ActHeader)) {
            return null;
        } else {
            if (pitchType == 2) {
                fileName = ActHeader + ".mp3";
            } else {
                fileName = ActHeader + ".mp4";
            }
        }
        return fileName;
    }

    public String getVFileName() {
        String fileName = null;
        // Always appends .mp4 whatever pitchType holds, so audio mode does not change the video
        // name.
        fileName = vfile + ".mp4";
        return fileName;
    }

    public String getActHeader() {
        return ActHeader;
    }

    public void setActHeader(String actHeader) {
        ActHeader = actHeader;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getActTotalTime() {
        return actTotalTime;
    }

    public void setActTotalTime(int actTotalTime) {
        this.actTotalTime = actTotalTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public String getVfile() {
        return vfile;
    }

    public void setVfile(String vfile) {
        this.vfile = vfile;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public int getActGroupID() {
        return actGroupID;
    }

    public void setActGroupID(int actGroupID) {
        this.actGroupID = actGroupID;
    }

    public int getActStep() {
        return actStep;
    }

    public void setActStep(int actStep) {
        this.actStep = actStep;
    }

    public int getActStepInterval() {
        return actStepInterval;
    }

    public void setActStepInterval(int actStepInterval) {
        this.actStepInterval = actStepInterval;
    }

    public String getRestfile() {
        return restfile;
    }

    public void setRestfile(String restfile) {
        this.restfile = restfile;
    }

    public List<PitchMotion> getMoList() {
        return moList;
    }

    public void setMoList(List<PitchMotion> moList) {
        this.moList = moList;
    }

    public List<PitchTip> getTpList() {
        return tpList;
    }

    public void setTpList(List<PitchTip> tpList) {
        this.tpList = tpList;
    }

    /**
     * 动作组里面的动作序列
     */
    private List<PitchMotion> moList;

    /**
     * 动作信息提示
     */
    private List<PitchTip> tpList;

    /**
     * Stamps the type on this set and on each motion, and sets each motion's index to its list
     * position. A null moList leaves the motions untouched.
     */
    public void refactor(int pitchType) {
        this.pitchType = pitchType;
        if (moList != null) {
            for (int i = 0; i < moList.size(); i++) {
                PitchMotion motion = moList.get(i);
                motion.setType(pitchType);
                motion.setIndex(i);
            }
        }
    }

    /**
     * 组间休息也是默认完成的
     */
    public boolean isSetFinish() {
        // True only when every repeat has been counted and getCurrentMotion finds no motion whose
        // active flag is still false.
        return curRepeat == repeat
                & getCurrentMotion() == null;
    }

    /**
     * 获取未处于活动状态的Motion
     */
    public PitchMotion getCurrentMotion() {
        // Scans moList in order and returns the first motion whose flag is still false. moList
        // must be non-null here.
        for (int i = 0; i < moList.size(); i++) {
            PitchMotion motion = moList.get(i);
            if (!motion.isActive()) {
                return motion;
            }
        }
        return null;
    }

    public void blockMotions() {
        // Resets every motion's flag to false. After this, getCurrentMotion returns the first
        // motion again, and isSetFinish is false for a non-empty list.
        for (int i = 0; i < moList.size(); i++) {
            PitchMotion motion = moList.get(i);
            motion.setActive(false);
        }
    }

    /**
     * Built on first access and never rebuilt, so later changes to actStep or actStepInterval do
     * not reach it.
     */
    private PitchGradient rule;

    public PitchGradient getGradientRule() {
        if (rule == null) {
            rule = new PitchGradient(actStep, actStepInterval);
        }
        return rule;
    }

}
