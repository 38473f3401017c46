/*
 * Carries a step and an interval for one action group, built once by PitchSet.getGradientRule from
 * actStep and actStepInterval. It also holds an optional pointer to the motion to show.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import java.io.Serializable;

public class PitchGradient implements Serializable {
    /**
     * 这里换成自己的课程规则就好了
     */
    private int step;
    private int interval;

    // 指向当前应该展示的动作item
    private PitchMotion motion;

    /**
     * Leaves motion null; callers assign it later through setMotion.
     */
    public PitchGradient(int step, int interval) {
        this.step = step;
        this.interval = interval;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public PitchMotion getMotion() {
        return motion;
    }

    public void setMotion(PitchMotion motion) {
        this.motion = motion;
    }
}
