/*
 * Read-only purchase record with order id, card name, amount and order time, exposed through
 * getters only; the amount is a float.
 */
package com.evladex.xz.renxing.gdongxl.entry.task;

/**
 * 购买记录（订单）
 * name : 购买的卡名
 * price : 金额（元）
 * addtime : 下单时间
 */
public class Order {

    private String orderid;
    private String name;
    private float price;
    private String addtime;

    public String getOrderid() {
        return orderid;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getAddtime() {
        return addtime;
    }
}
