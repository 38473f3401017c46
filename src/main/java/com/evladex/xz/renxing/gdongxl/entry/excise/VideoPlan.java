/*
 * Describes one training video plan, holding video groups, tips, header and tail clip names,
 * rhythm count, body and cycle numbers and a play state, all filled through setters. The derived
 * getters getVideoGroup, getHeadName and getTailName read groups, header and tail, so those must
 * be set before playback code calls them. getStateName turns a position index into a tighten or
 * relax label.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.util.List;

public class VideoPlan {

    private int bodyNumber;//全身序号
    private int circleNumber;//全身最小周期
    private List<VideoGroup> groups;
    private String header;//头部
    private int pitchnum;//节奏数量
    private String tail;
    private List<VideoTip> tips;
    /**
     * Starts as PlayState_NONE, so getState never returns null unless setState is given null.
     */
    private PlanPlayState state = PlanPlayState.PlayState_NONE;

    public int getBodyNumber() {
        return bodyNumber;
    }

    public void setBodyNumber(int bodyNumber) {
        this.bodyNumber = bodyNumber;
    }

    public PlanPlayState getState() {
        return state;
    }

    public void setState(PlanPlayState state) {
        this.state = state;
    }

    public int getCircleNumber() {
        return circleNumber;
    }

    public void setCircleNumber(int circleNumber) {
        this.circleNumber = circleNumber;
    }

    /*
    * 暂时仅使用第一个视频，不区分难易度
    * */
    public VideoGroup getVideoGroup() {
        // Returns only the first group; an empty list throws IndexOutOfBoundsException and an
        // unset list throws NullPointerException.
        return groups.get(0);
    }

    public String getHeadName() {
        // Appends the .mp4 extension to header, so header "a1" gives "a1.mp4"; an unset header
        // gives "null.mp4".
        return header + ".mp4";
    }

    public String getTailName() {
        return tail + ".mp4";
    }

    public int getPitchnum() {
        return pitchnum;
    }

    public void setPitchnum(int pitchnum) {
        this.pitchnum = pitchnum;
    }

    public List<VideoGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<VideoGroup> groups) {
        this.groups = groups;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    public List<VideoTip> getTips() {
        return tips;
    }

    public void setTips(List<VideoTip> tips) {
        this.tips = tips;
    }

    public String getStateName(int position) {
        String name = null;
        // Positions 0 and 1 give the tighten label and 2 and 3 the relax label; any other position
        // returns null.
        switch (position) {
            case 0:
                name = "收紧";
                break;
            case 1:
                name = "收紧 ";
                break;
            case 2:
                name = "放松";
                break;
            case 3:
                name = "放松";
                break;
        }
        return name;
    }
}
