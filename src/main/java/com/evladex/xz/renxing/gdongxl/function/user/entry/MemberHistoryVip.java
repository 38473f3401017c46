/*
 * Membership status; isVip is true only when the flag equals 1, and endTime stays as raw text.
 */
package com.evladex.xz.renxing.gdongxl.function.user.entry;

/**
 * 会员状态
 * isVip : 1 会员
 * endTime : 到期时间
 */
public class MemberHistoryVip {

	private int isVip;
	private String endTime;

	public boolean isVip() {
		return isVip == 1;
	}

	public String getEndTime() {
		return endTime;
	}
}
