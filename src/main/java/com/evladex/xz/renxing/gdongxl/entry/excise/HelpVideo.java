/*
 * Help video with a title and an address.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * 帮助视频
 * name : 视频标题
 * url : 视频地址
 */
public class HelpVideo {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
