/*
 * Result whose data field is a boolean. It reads false when data is absent.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

/**
 * data 为 boolean 的结果
 */
public class SimpleBooleanResult extends ParentResult {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
