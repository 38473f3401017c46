/*
 * Holds a tip text together with the session number and repeat number it belongs to.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 训练波数提示
 */

public class ExciseTip {

	/**
	 * Session number the tip applies to.
	 */
	private int sessionnum;
	/**
	 * Repeat count within that session that the tip is tied to.
	 */
	private int repeatnum;
	private String tips;

	public int getSessionnum() {
		return sessionnum;
	}

	public void setSessionnum(int sessionnum) {
		this.sessionnum = sessionnum;
	}

	public int getRepeatnum() {
		return repeatnum;
	}

	public void setRepeatnum(int repeatnum) {
		this.repeatnum = repeatnum;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
