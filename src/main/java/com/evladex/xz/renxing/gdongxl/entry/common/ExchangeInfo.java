/*
 * One G-point exchange record: its creation time, the points deducted and the name of the item
 * exchanged.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * G点兑换记录（GPointInfo.ExchangeRecord），同 GpointExchangeRecord
 */
public class ExchangeInfo implements Serializable {

    private String createTime;
    /**
     * Deducted points as a whole number.
     */
    private int minusScore;
    private String pname;

    public String getCreateTime() {
        return createTime;
    }

    public int getMinusScore() {
        return minusScore;
    }

    public String getPname() {
        return pname;
    }
}
