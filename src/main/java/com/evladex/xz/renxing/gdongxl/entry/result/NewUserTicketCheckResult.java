/*
 * Adds one TicketCheck in data to the ParentResult fields; getData returns null until setData has
 * been called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.TicketCheck;

//新会员是否有代金券可用
public class NewUserTicketCheckResult extends ParentResult {
    private TicketCheck data;

    public TicketCheck getData() {
        return data;
    }

    public void setData(TicketCheck data) {
        this.data = data;
    }
}
