/*
 * Read-only serializable membership card: id, name, current and original price, discount text,
 * valid days and a flag deciding whether the discount tag shows.
 */
package com.evladex.xz.renxing.gdongxl.entry.task;

import java.io.Serializable;

/**
 * 会员卡（锻炼卡）
 * price / oldprice : 现价 / 原价（元）
 * discount : 折扣文字
 * days : 有效天数
 * isshow : 1 显示折扣标签
 */
public class ExciseCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private float price;
    private float oldprice;
    private String discount;
    private int days;
    private int isshow;

    /**
     * True only when isshow equals 1; any other value hides the discount tag.
     */
    public boolean isShow() {
        return isshow == 1;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getOldprice() {
        return oldprice;
    }

    public String getDiscount() {
        return discount;
    }

    public int getDays() {
        return days;
    }
}
