/*
 * Read-only difficulty level pairing a numeric level with its display name.
 */
package com.evladex.xz.renxing.gdongxl.function.pro.entry;

/**
 * 方案难度（G1~G5）
 */
public class ProHardy {

	private int HardNum;// 难度
	private String HardName;// 难度名称，如 G1

	public int getHardNum() {
		return HardNum;
	}

	public String getHardName() {
		return HardName;
	}
}
