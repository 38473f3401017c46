/*
 * Holds a single contact string parsed from the server.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

/**
 * 联系方式（依次为：QQ群、QQ、微信、微博、官网）
 */
public class ContactInfo {

    private String info;

    public String getInfo() {
        return info;
    }
}
