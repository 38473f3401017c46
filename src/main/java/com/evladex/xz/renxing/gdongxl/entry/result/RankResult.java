/*
 * Response wrapper carrying the list of rank levels with the inherited error fields.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.Rank;

import java.util.List;

/**
 * 等级列表
 */
public class RankResult extends ParentResult {
    private List<Rank> data;

    public List<Rank> getData() {
        return data;
    }
}
