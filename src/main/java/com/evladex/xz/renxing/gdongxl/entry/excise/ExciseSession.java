/*
 * Describes one exercise session: its number, header and tail media base names, a list of
 * ExciseSet, a rest-time range, tips and a play state. The media getters turn a base name into a
 * file name by adding ".mp4" or ".mp3". They return null when the base name is null or empty.
 * getPlaySet finds the set to play next by asking each ExciseSet, in list order, whether its
 * repeats are complete. The state field starts at NONE and changes only through setState.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.util.List;

public class ExciseSession {
    public String getHeaderVideo() {
        // Example: a header of "h1" gives "h1.mp4" here and "h1.mp3" from getHeaderAudio; an empty
        // or null header gives null from both.
        return (header==null||header.length()==0)?null:header+".mp4";
    }
    public String getTailVideo() {
        // Same rule as the header getters, applied to tail.
        return (tail==null||tail.length()==0)?null:tail+".mp4";
    }
    public String getHeaderAudio() {
        return (header==null||header.length()==0)?null:header+".mp3";
    }
    public String getTailAudio() {
        return (tail==null||tail.length()==0)?null:tail+".mp3";
    }


    /**
     * Initialised to NONE, so a new session has a non-null state before any setState call.
     */
    private SessionPlayState state=SessionPlayState.NONE;
    private int sessionnum;
    private String header;
    private String tail;
    private List<ExciseSet> sets;
    /**
     * The getters and setters store both bounds as given; nothing here checks that the minimum is
     * at most the maximum.
     */
    private int MinResttime;
    private int MaxResttime;

    private List<ExciseTip> tips;

    public SessionPlayState getState() {
        return state;
    }

    public void setState(SessionPlayState state) {
        this.state = state;
    }
    /**
     * Returns the first set in list order whose curSetRepeat has not reached its repeat, as
     * checked by ExciseSet.isPlayFinish. It returns null both when there are no sets and when
     * every set is finished, so callers cannot tell those cases apart from the result alone.
     */
    public ExciseSet getPlaySet(){
        if(sets==null||sets.size()==0){
            return null;
        }
        for(int i=0;i<sets.size();i++){
            ExciseSet set=sets.get(i);
            // Because the scan restarts at index 0 on each call, a set is skipped only once its
            // own counter marks it finished.
            if(!set.isPlayFinish()){
                return set;
            }
        }
        return null;
    }
    public int getSessionnum() {
        return sessionnum;
    }

    public void setSessionnum(int sessionnum) {
        this.sessionnum = sessionnum;
    }

    public List<ExciseSet> getSets() {
        return sets;
    }

    public void setSets(List<ExciseSet> sets) {
        this.sets = sets;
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

    public int getMinResttime() {
        return MinResttime;
    }

    public void setMinResttime(int minResttime) {
        MinResttime = minResttime;
    }

    public int getMaxResttime() {
        return MaxResttime;
    }

    public void setMaxResttime(int maxResttime) {
        MaxResttime = maxResttime;
    }

    public List<ExciseTip> getTips() {
        return tips;
    }

    public void setTips(List<ExciseTip> tips) {
        this.tips = tips;
    }
}
