/*
 * Serializable explanation entry: an integer type code and its content text, both read-only.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import java.io.Serializable;

/**
 * 肌肉动作说明条目
 * TypeID : 1 动作要点 2 呼吸
 */
public class MuscleActionItem implements Serializable {

	private int TypeID;
	private String content;

	public int getTypeID() {
		return TypeID;
	}

	public String getContent() {
		return content;
	}
}
