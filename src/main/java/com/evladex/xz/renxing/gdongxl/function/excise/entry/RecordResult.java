/*
 * Response wrapper whose data is the monthly RecordData parsed by SlideDiaryFragment.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

/**
 * 训练记录（按月）
 */
public class RecordResult extends ParentResult {

    private RecordData data;

    public RecordData getData() {
        return data;
    }
}
