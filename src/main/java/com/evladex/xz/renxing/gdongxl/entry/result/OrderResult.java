/*
 * Response wrapper carrying the order list with the inherited error code and message.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.task.Order;

import java.util.List;

/**
 * 订单列表
 */
public class OrderResult extends ParentResult {
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }
}
