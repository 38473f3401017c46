package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 运动 某一个波次的 播放状态
 */

public enum SessionPlayState {
	/**
	 * The same head, body and tail end steps as PlanPlayState, but for one session.
	 */
	NONE,
	HEAD_END,
	BODY_END,
	TAIL_END,
}
