/*
 * Holds one tip as a group id, a rhythm count and its text, each stored and returned as given by
 * plain getters and setters without checks.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

public class VideoTip {
    //群组ID	多个group组成一个视频，必须按顺序播放
    private int group;


    //节奏数量	此数量下是规定的preview、状态等属性修饰
    private int pitchnum;
    private String tips;//提示语

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getPitchnum() {
        return pitchnum;
    }

    public void setPitchnum(int pitchnum) {
        this.pitchnum = pitchnum;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
