/*
 * Knowledge link holding a display name and the url it opens.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

/**
 * 知识链接
 */
public class HelpKnow {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
