/*
 * Membership flags where only the value 1 maps to true, for vip status and for past payment.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

/**
 * 用户会员状态
 * isvip : 1 会员
 * haspay : 1 有过缴费行为
 */
public class VipData {

	private int isvip;
	private int haspay;

	public boolean isVip() {
		return isvip == 1;
	}

	public boolean hasPayAction() {
		return haspay == 1;
	}
}
