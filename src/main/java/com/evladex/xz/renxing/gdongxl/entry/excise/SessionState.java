package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 显示数据的不同阶段 用于数据填充
 */

public enum SessionState {
	/**
	 * TrainSession starts at NONE; OVER comes after TAIL as the last stage.
	 */
	NONE,
	HEAD,
	BODY,
	TAIL,
	OVER;
}
