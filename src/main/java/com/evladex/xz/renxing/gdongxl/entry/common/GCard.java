/*
 * A membership card that can be bought with G-beans, with its id, name, price and the number of
 * days it adds.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * G豆可兑换的会员卡（周卡、月卡、季卡、半年卡）
 */
public class GCard implements Serializable {

    private int cardId;
    private String name;
    /**
     * Kept as a string, so any arithmetic on it needs parsing first.
     */
    private String useDou;//需要的G豆数
    private int addDays;//兑换后增加的天数

    public int getCardId() {
        return cardId;
    }

    public String getName() {
        return name;
    }

    public String getUseDou() {
        return useDou;
    }

    public int getAddDays() {
        return addDays;
    }
}
