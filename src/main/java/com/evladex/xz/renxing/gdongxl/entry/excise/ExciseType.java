/*
 * A palm action type with its name and repeat count, and an icon chosen from that name.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.R;

import java.io.Serializable;

/**
 * 手掌中的动作类型
 * name : 爆发训练 / 初级耐力 / 中级分步 ...
 * times : 次数
 */
public class ExciseType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int times;

    /**
     * 按动作名称取图标：爆发-闪电，耐力-时间，分步-阶梯
     */
    public int getImageRes() {
        // The checks run in order, so a name containing both "爆发" and "耐力" gets the lightning
        // icon. A null or unmatched name falls back to the generic exercise icon.
        if (name != null) {
            if (name.contains("爆发")) return R.drawable.energylightning;
            if (name.contains("耐力")) return R.drawable.time;
            if (name.contains("分步")) return R.drawable.stairs;
        }
        return R.drawable.exercise;
    }

    public String getName() {
        return name;
    }

    public int getTimes() {
        return times;
    }
}
