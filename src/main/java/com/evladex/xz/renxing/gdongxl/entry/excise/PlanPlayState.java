/*
 * Lists the playback stages of an exercise plan: none, head done, body done and tail done.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 运动方案三部分播放状态
 */

public enum PlanPlayState {
	PlayState_NONE,
	PlayState_HEAD_END,
	PlayState_BODY_END,
	PlayState_TAIL_END,
}
