/*
 * Pairs a change-direction flag with its FeelChangeDetail, so callers can ask whether the change
 * raises the level and then read the counts.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

public class FeelData {
    /**
     * updateOrLow : 1
     * changeDetail : {"changePro":2,"changePlan":3,"changeTimes":4,"changeHardGrade":"简单"}
     */

    // 2是程度调低 1是提高
    private int updateOrLow;
    private FeelChangeDetail changeDetail;

    /**
     * Any value other than 2 counts as a raise, so an unset field (0) also yields true.
     */
    public boolean isChangeLever() {
        boolean isTrue = updateOrLow != 2;
        return isTrue;
    }

    public int getUpdateOrLow() {
        return updateOrLow;
    }

    public void setUpdateOrLow(int updateOrLow) {
        this.updateOrLow = updateOrLow;
    }

    public FeelChangeDetail getChangeDetail() {
        return changeDetail;
    }

    public void setChangeDetail(FeelChangeDetail changeDetail) {
        this.changeDetail = changeDetail;
    }
}
