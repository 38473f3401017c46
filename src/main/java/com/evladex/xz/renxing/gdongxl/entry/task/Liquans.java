/*
 * Pairs a list of Liquan tickets with a usable count that is set separately and never derived from
 * the list here.
 */
package com.evladex.xz.renxing.gdongxl.entry.task;

import java.util.List;

public class Liquans {

	private List<Liquan> tickets;
	private int usableCount;
	
	public List<Liquan> getTickets() {
		return tickets;
	}

	public void setTickets(List<Liquan> tickets) {
		this.tickets = tickets;
	}

	public int getUsableCount() {
		return usableCount;
	}

	public void setUsableCount(int usableCount) {
		this.usableCount = usableCount;
	}
}
