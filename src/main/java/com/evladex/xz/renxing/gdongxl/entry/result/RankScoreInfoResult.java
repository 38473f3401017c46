/*
 * Wraps one RankScoreInfo in data alongside the ParentResult fields; getData returns what setData
 * last stored, or null.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.RankScoreInfo;

public class RankScoreInfoResult extends ParentResult {
    private RankScoreInfo data;

    public RankScoreInfo getData() {
        return data;
    }

    public void setData(RankScoreInfo data) {
        this.data = data;
    }
}
