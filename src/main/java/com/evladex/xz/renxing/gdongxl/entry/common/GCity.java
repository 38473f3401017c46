/*
 * One city, given by its id and name.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

/**
 * 城市
 */
public class GCity {

    private int cid;
    private String cname;

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }
}
