/*
 * Top-level message-list response that MessageListActivity parses with GsonUtils.fromJson; the
 * messages and paging info sit in its data field.
 */
package com.evladex.xz.renxing.gdongxl.function.message.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class MessageListResult extends ParentResult {

    /**
     * data
     */
    private MessageData data;

    public MessageData getData() {
        return data;
    }

    public void setData(MessageData data) {
        this.data = data;
    }
}
