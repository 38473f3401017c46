/*
 * One G-bean exchange record: its creation time, the G-beans spent and the card obtained.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * G豆兑换记录
 */
public class GpointExchangeRecord implements Serializable {

    private String createTime;
    private int minusScore;//花费的G豆
    private String pname;//兑换的卡名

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
