/*
 * One province with its id, its name and its cities.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.util.List;

/**
 * 省份
 */
public class GProvince {

    private int pid;
    private String pname;
    /**
     * Null when the JSON has no citys field.
     */
    private List<GCity> citys;

    public int getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public List<GCity> getCitys() {
        return citys;
    }
}
