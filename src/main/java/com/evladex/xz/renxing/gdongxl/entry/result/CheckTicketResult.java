/*
 * Response wrapper whose data is the Ticket returned for a voucher exchange.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.Ticket;

/**
 * 礼券兑换结果
 */
public class CheckTicketResult extends ParentResult {
    private Ticket data;

    public Ticket getData() {
        return data;
    }
}
