/*
 * Bundles a step count, an interval and a TrainAction, all fixed by the constructor. There are no
 * setters, so an instance keeps its values after creation.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

public class ActionGradientRule {
    private int stepCount;
    private int interval;
    private TrainAction action;

    public ActionGradientRule(int stepCount, int interval, TrainAction action) {
        this.stepCount = stepCount;
        this.interval = interval;
        this.action = action;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getInterval() {
        return interval;
    }

    public TrainAction getAction() {
        return action;
    }
}
