/*
 * Paging info from the server, exposing only the total page count.
 */
package com.evladex.xz.renxing.gdongxl.function.message.entry;

/**
 * 分页信息
 */
public class MessagePager {

    private int pageCount;//总页数

    public int getPageCount() {
        return pageCount;
    }
}
