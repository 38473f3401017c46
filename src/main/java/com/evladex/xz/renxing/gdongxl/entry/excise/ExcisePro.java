/*
 * A training programme, as passed between screens through Serializable.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.io.Serializable;
import java.util.List;

/**
 * 训练方案
 * station : 基础方案的站列表；会员方案为空
 * currentStation / totalStation : 当前进行到的站 / 总站数
 * hardNum : 难度（星级）
 */
public class ExcisePro implements Serializable {

    private static final long serialVersionUID = 1L;

    private int proId;
    private String proName;
    private String url;//方案图片
    private int currentStation;
    private int totalStation;
    private int hardNum;
    /**
     * Per the class note, filled for basic programmes and empty for member programmes.
     */
    private List<BaseStation> station;

    public int getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentStation() {
        return currentStation;
    }

    public int getTotalStation() {
        return totalStation;
    }

    public int getHardNum() {
        return hardNum;
    }

    public List<BaseStation> getStation() {
        return station;
    }
}
