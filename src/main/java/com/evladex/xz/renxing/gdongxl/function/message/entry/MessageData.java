/*
 * Holds the data part of a message-list response: the pager, whose page count drives paging in
 * MessageListActivity, and the messages of the requested page.
 */
package com.evladex.xz.renxing.gdongxl.function.message.entry;

import java.util.List;

public class MessageData {

    /**
     * pager
     */
    private MessagePager pager;

    /**
     * msgRecord
     */
    private List<Message> msgRecord;

    public MessagePager getPager() {
        return pager;
    }

    public void setPager(MessagePager pager) {
        this.pager = pager;
    }

    public List<Message> getMsgRecord() {
        return msgRecord;
    }

    public void setMsgRecord(List<Message> msgRecord) {
        this.msgRecord = msgRecord;
    }
}
