/*
 * Programme detail holding its id, name, description and all stations.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.util.List;

/**
 * 方案详情：方案信息与所有站
 */
public class ProDetail {

    private int proid;
    private String proname;
    private String proinfo;
    private List<Station> cards;

    public int getProid() {
        return proid;
    }

    public String getProname() {
        return proname;
    }

    public String getProinfo() {
        return proinfo;
    }

    public List<Station> getCards() {
        return cards;
    }
}
