/*
 * Response wrapper for endpoints whose data is a single int.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

/**
 * data 为整数的结果
 */
public class SimpleIntegerResult extends ParentResult {
    private int data;

    public int getData() {
        return data;
    }
}
