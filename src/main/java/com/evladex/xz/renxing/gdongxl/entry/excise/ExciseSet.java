/*
 * Models one exercise set as a fixed four-step cycle of actions and tracks playback through two
 * counters. Each action compares its curActionRepeat with its target, and the set compares
 * curSetRepeat with repeat. refactorAction or refactorAction2 must run first to build the action
 * list from the squeeze and relax media names and the hold counts; until then getCurAction and
 * resetActionList only log and return. getCurAction walks the list for the first unfinished
 * action, resetActionList zeroes the action counts for another round, and isPlayFinish compares
 * the set counters.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class ExciseSet {

    /**
     * A non-static inner class, so each action is created by, and keeps a reference to, its
     * enclosing ExciseSet.
     */
    public class ExciseAction {
        private int position;
        private String tagName;
        private int actionRepeat;//总重复次数
        private int curActionRepeat;//当前重复次数
        private String videoName;
        private String text;

        /**
         * curActionRepeat is not set here, so every new action starts at a count of 0.
         */
        public ExciseAction(int position, String tagName, String videoName, int rpt,String text) {
            this.tagName = tagName;
            this.videoName = videoName;
            this.actionRepeat = rpt;
            this.position = position;
            this.text=text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Finished only when the count equals the target exactly. An action built with a target of
         * 0 therefore reads as finished at once, and getCurAction skips it.
         */
        public boolean isActionFinish() {
            return curActionRepeat == actionRepeat;
        }


        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getVideoName() {
            // Returns null when the stored name is only the suffix. That is what the builders
            // produce when the base name is an empty string, since "" + ".mp4" gives ".mp4". A
            // null base name instead becomes "null.mp4" by string concatenation.
            return (videoName.equals(".mp4")||videoName.equals(".mp3"))?null:videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public int getRepeat() {
            return actionRepeat;
        }

        public void setRepeat(int repeat) {
            this.actionRepeat = repeat;
        }

        public int getCurRepeat() {
            return curActionRepeat;
        }

        public void setCurRepeat(int curRepeat) {
            this.curActionRepeat = curRepeat;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Stays null until refactorAction or refactorAction2 runs; getActionList returns this
     * reference directly.
     */
    private List<ExciseAction> actionList;

    /**
     * 刷新每个组的动作列表
     */
    public void refactorAction() {
        // Builds the list only once: while actionList is non-null, later calls to this method or
        // to refactorAction2 change nothing. As a result, whichever builder runs first fixes the
        // file suffix for the set.
        if (actionList == null) {
            if (actionList == null) {
                actionList = new ArrayList<>();
            }
            // The order sets the play order: squeeze, squeeze hold, relax, relax hold. The two
            // plain steps need one repeat each, while the hold steps need sqeezeholdtime and
            // relaxholdtime repeats. For example, with sqeezeholdtime 3, the second action
            // finishes only when its count reaches 3.
            ExciseAction action1 = new ExciseAction(1, "收紧", sqeeze + ".mp4", 1,"收紧");
            ExciseAction action2 = new ExciseAction(2, "收紧保持", sqeezehold + ".mp4", sqeezeholdtime,"收紧");
            ExciseAction action3 = new ExciseAction(3, "放松", relax + ".mp4", 1,"放松");
            ExciseAction action4 = new ExciseAction(4, "放松保持", relaxhold + ".mp4", relaxholdtime,"放松");

            actionList.add(action1);
            actionList.add(action2);
            actionList.add(action3);
            actionList.add(action4);
        }
    }
    public void refactorAction2() {
        // Identical to refactorAction except that every media name gets the ".mp3" suffix, and it
        // is guarded by the same build-once check.
        if (actionList == null) {
            if (actionList == null) {
                actionList = new ArrayList<>();
            }
            ExciseAction action1 = new ExciseAction(1, "收紧", sqeeze + ".mp3", 1,"收紧");
            ExciseAction action2 = new ExciseAction(2, "收紧保持", sqeezehold + ".mp3", sqeezeholdtime,"收紧");
            ExciseAction action3 = new ExciseAction(3, "放松", relax + ".mp3", 1,"放松");
            ExciseAction action4 = new ExciseAction(4, "放松保持", relaxhold + ".mp3", relaxholdtime,"放松");

            actionList.add(action1);
            actionList.add(action2);
            actionList.add(action3);
            actionList.add(action4);
        }
    }


    /**
     * Compared with repeat in isPlayFinish, so this counter decides when ExciseSession.getPlaySet
     * moves on to the next set.
     */
    private int curSetRepeat;//当前组完成次数
    private int actionPosition;


    private int sessionnum;
    private int setnum;
    private String sqeeze;
    private int sqeezetime;
    private String sqeezehold;
    private int sqeezeholdtime;
    private String relax;
    private int relaxtime;
    private String relaxhold;
    private int relaxholdtime;
    /**
     * Target count for curSetRepeat; a set whose repeat is 0 is finished from the start, because
     * the default count is also 0.
     */
    private int repeat;//组内重复几次
    private int resttime;

    public int getCurSetRepeat() {
        return curSetRepeat;
    }

    public void setCurSetRepeat(int curSetRepeat) {
        this.curSetRepeat = curSetRepeat;
    }

    public List<ExciseAction> getActionList() {
        return actionList;
    }



    public int getActionPosition() {
        return actionPosition;
    }

    public void setActionPosition(int actionPosition) {
        this.actionPosition = actionPosition;
    }

    public int getSessionnum() {
        return sessionnum;
    }

    public void setSessionnum(int sessionnum) {
        this.sessionnum = sessionnum;
    }

    public int getSetnum() {
        return setnum;
    }

    public void setSetnum(int setnum) {
        this.setnum = setnum;
    }

    public String getSqeeze() {
        return sqeeze;
    }

    public void setSqeeze(String sqeeze) {
        this.sqeeze = sqeeze;
    }

    public int getSqeezetime() {
        return sqeezetime;
    }

    public void setSqeezetime(int sqeezetime) {
        this.sqeezetime = sqeezetime;
    }

    public String getSqeezehold() {
        return sqeezehold;
    }

    public void setSqeezehold(String sqeezehold) {
        this.sqeezehold = sqeezehold;
    }

    public int getSqeezeholdtime() {
        return sqeezeholdtime;
    }

    public void setSqeezeholdtime(int sqeezeholdtime) {
        this.sqeezeholdtime = sqeezeholdtime;
    }

    public String getRelax() {
        return relax;
    }

    public void setRelax(String relax) {
        this.relax = relax;
    }

    public int getRelaxtime() {
        return relaxtime;
    }

    public void setRelaxtime(int relaxtime) {
        this.relaxtime = relaxtime;
    }

    public String getRelaxhold() {
        return relaxhold;
    }

    public void setRelaxhold(String relaxhold) {
        this.relaxhold = relaxhold;
    }

    public int getRelaxholdtime() {
        return relaxholdtime;
    }

    public void setRelaxholdtime(int relaxholdtime) {
        this.relaxholdtime = relaxholdtime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getResttime() {
        return resttime;
    }

    public void setResttime(int resttime) {
        this.resttime = resttime;
    }

    /**
     * Scans in list order and returns the first action whose count has not reached its target.
     * Example: targets 1, 3, 1, 2 with counts 1, 3, 0, 0 give the third action. The method returns
     * null when every action is done, and it logs and returns null when the list is not built yet
     * or is empty.
     */
    public ExciseAction getCurAction() {

        if(actionList==null||actionList.size()==0){
            XLog.e("getCurAction actionList=null");
            return null;
        }
        for (int i = 0; i < actionList.size(); i++) {
            ExciseAction action = actionList.get(i);
            if (!action.isActionFinish()) {
                return action;
            }
        }
        return null;
    }

    /**
     * True only when curSetRepeat exactly equals repeat; this is the test getPlaySet uses to skip
     * a set.
     */
    public boolean isPlayFinish() {
        return curSetRepeat == repeat;
    }

    /**
     * Sets every action's count back to 0, so getCurAction starts again from the first action. It
     * leaves curSetRepeat and the action targets unchanged.
     */
    public void resetActionList() {
        // Before either builder has run there is nothing to reset, so the method only logs an
        // error and returns.
        if(actionList==null||actionList.size()==0){
            XLog.e("resetActionList actionList=null");
            return;
        }
        for (int i = 0; i < actionList.size(); i++) {
            ExciseAction action = actionList.get(i);
            action.setCurRepeat(0);
        }
    }
}
