/*
 * Serializable pair of an action number and its tip text, exposed read-only through two getters.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import java.io.Serializable;

/**
 * 动作信息提示
 * Order : 第几个动作时提示
 * Tips : 提示语
 */
public class PitchTip implements Serializable {

    private int Order;
    private String Tips;

    public int getOrder() {
        return Order;
    }

    public String getTips() {
        return Tips;
    }
}
