/*
 * Describes one motion inside a PitchSet: its timing, tip text and media file. PitchSet.refactor
 * fills in two more fields, the list position and the media type. PitchSet.getCurrentMotion and
 * isSetFinish read the active flag, so flipping that flag changes which motion counts as current.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 指具体的动作
 */
public class PitchMotion implements Serializable {

    /**
     * 标记该动作是否已经给过动作提醒
     * 在运动过程中,通过这个来屏蔽过失的动作提醒
     *
     * 触发弹提示的时候，必须同步处理的block，只用来提醒一次的
     */
    private boolean isActive = false;
    /**
     * Position in the owning set's moList, written by PitchSet.refactor.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Media type: 2 selects an .mp3 name and 1 an .mp4 name. It stays 0 until PitchSet.refactor
     * runs.
     */
    private int pitchType;

    private String Act;
    private int Order;
    private String Name;
    private int BeginTime;
    private int DurTime;
    private String File;
    private String Tips;

    public String getAct() {
        return Act;
    }

    public void setAct(String act) {
        Act = act;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(int beginTime) {
        BeginTime = beginTime;
    }

    public int getDurTime() {
        return DurTime;
    }

    public void setDurTime(int durTime) {
        DurTime = durTime;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public void setType(int pitchType) {
        this.pitchType = pitchType;
    }

    /**
     * Returns null for a null or empty File, and also when pitchType is neither 1 nor 2. For
     * example, File "a" with type 2 gives "a.mp3", and with type 0 gives null.
     */
    public String getFileName() {
        String fileName = null;
        if (TextUtils.isEmpty(File)) {
            return null;
        } else {
            if (pitchType == 2) {
                fileName = File + ".mp3";
            } else if (pitchType == 1) {
                fileName = File + ".mp4";
            }
        }
        return fileName;
    }
}
