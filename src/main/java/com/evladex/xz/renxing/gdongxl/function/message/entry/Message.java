/*
 * Serializable notice with id, title, content, send time, detail url, user id and a read flag; the
 * flag is the only field with a mutator, setReaded.
 */
package com.evladex.xz.renxing.gdongxl.function.message.entry;

import java.io.Serializable;

/**
 * 公告消息
 * url : 详情链接（为空时只显示内容）
 * isRead : 1 已读
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String content;
    private String sendTime;
    private String url;
    private String userid;
    private int isRead;

    /**
     * True only for the value 1, which setReaded writes; nothing here sets a message back to
     * unread.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    /**
     * 标记为已读
     */
    public void setReaded() {
        isRead = 1;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUserid() {
        return userid;
    }
}
