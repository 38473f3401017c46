/*
 * Pairs a Ticket with a checked flag; until the setters run, the flag is false and the ticket is
 * null.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class TicketCheck {
    private boolean checked;
    private Ticket ticket;

    public boolean isChecked(){
        return checked;
    }

    public void setChecked(boolean checked){
        this.checked=checked;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }
}
