/*
 * Plain holder for a ticket record with capitalized field names and no logic of its own.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class Ticket {

    private String Code;
    private int TicketId;
    private int UserVipDays;
    private String UserId;
    private String AddTime;
    private String ProductTitle;

    public String getCode() {
        return Code;
    }

    /**
     * Parameter names differ from the fields in case, so assignments without this still set the
     * field; setProductTitle uses this to the same effect.
     */
    public void setCode(String code) {
        Code = code;
    }

    public int getTicketId() {
        return TicketId;
    }

    public void setTicketId(int ticketId) {
        TicketId = ticketId;
    }

    public int getUserVipDays() {
        return UserVipDays;
    }

    public void setUserVipDays(int userVipDays) {
        UserVipDays = userVipDays;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String productTitle) {
        this.ProductTitle = productTitle;
    }
}
