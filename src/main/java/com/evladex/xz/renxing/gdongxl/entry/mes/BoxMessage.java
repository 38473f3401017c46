/*
 * Serializable inbox message holding id, title, content, add time and an integer read flag, with
 * plain accessors plus an isRead helper that turns the flag into a boolean.
 */
package com.evladex.xz.renxing.gdongxl.entry.mes;

import java.io.Serializable;

/**
 * 收件箱消息（也存于本地表 box_message）
 * addtime : yyyy-MM-dd HH:mm:ss
 * isread : 1 已读
 */
public class BoxMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int msgid;
    private String title;
    private String content;
    private String addtime;
    private int isread;

    /**
     * Only the value 1 counts as read; 0, any other number, or a flag never set all give false.
     */
    public boolean isRead() {
        return isread == 1;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }
}
