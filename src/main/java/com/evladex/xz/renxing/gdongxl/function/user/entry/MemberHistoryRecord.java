/*
 * Read-only payment record of card name, float amount and payment time, shown row by row by
 * PayRecordAdapter.
 */
package com.evladex.xz.renxing.gdongxl.function.user.entry;

/**
 * 缴费记录
 * cardName : 购买的卡名
 * price : 金额（元）
 * payTime : 缴费时间
 */
public class MemberHistoryRecord {

	private String cardName;
	private float price;
	private String payTime;

	public String getCardName() {
		return cardName;
	}

	public float getPrice() {
		return price;
	}

	public String getPayTime() {
		return payTime;
	}
}
