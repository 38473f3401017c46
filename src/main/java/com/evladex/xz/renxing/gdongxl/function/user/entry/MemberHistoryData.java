/*
 * Holds a vip object and a list of payment records as one plain payload; both fields start null
 * and are only filled through the setters.
 */
package com.evladex.xz.renxing.gdongxl.function.user.entry;

import java.util.List;

public class MemberHistoryData {
	
	private MemberHistoryVip vip;
	private List<MemberHistoryRecord> payRecord;
	
	
	public MemberHistoryVip getVip() {
		return vip;
	}
	public void setVip(MemberHistoryVip vip) {
		this.vip = vip;
	}
	public List<MemberHistoryRecord> getPayRecord() {
		return payRecord;
	}
	public void setPayRecord(List<MemberHistoryRecord> payRecord) {
		this.payRecord = payRecord;
	}

}
