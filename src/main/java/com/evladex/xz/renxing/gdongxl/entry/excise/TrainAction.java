/*
 * Describes one action step and works out how many times it repeats and which media files it uses.
 * The mode picks video (.mp4) or audio (.mp3), and the type picks squeeze, relax or one of their
 * hold forms. getActionRepeat gives the target count, and isActionFinish compares curRepeat
 * against it. Playback code moves through actions by advancing curRepeat.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import android.text.TextUtils;

/**
 * describle : 运动动作,一个具体的动作，动作文件+提示音
 */

public class TrainAction {

	/**
	 * Type codes 0 to 3; getActionRepeat, isHoldAction and getRealName all branch on them.
	 */
	public static final int action_type_sqeeze = 0;
	public static final int action_type_sqeeze_hold = 1;
	public static final int action_type_relax = 2;
	public static final int action_type_relax_hold = 3;
	/**
	 * Mode codes: 0 for video and 1 for audio. They choose the file suffix and the repeat rule.
	 */
	public static final int action_mode_video = 0;
	public static final int action_mode_audio = 1;
	private int actionTime;
	private int actionType;
	private int actionIndex;
	private String fileName;
	private int actionMode;
	/**
	 * Fixed slot from 1 to 4 given by TrainSet.refactor; it does not change when optional hold
	 * actions are left out. It is used in the tip file name.
	 */
	private int actionOrder;
	private String actionName;
	/**
	 * The owning set's acttype, used only to build the tip file name.
	 */
	private String setActionName;

	/**
	 * Starts at 0; playback code advances it until it equals getActionRepeat.
	 */
	private int curRepeat;

	public TrainAction(String setActionName, String actionName, String fileName, int actionTime, int actionType, int actionIndex, int actionMode, int actionOrder) {
		this.actionName = actionName;
		this.actionTime = actionTime;
		this.actionType = actionType;
		this.actionIndex = actionIndex;
		this.actionMode = actionMode;
		this.fileName = fileName;
		this.actionOrder = actionOrder;
		this.setActionName = setActionName;
	}

	public String getActionName() {
		return actionName;
	}

	/**
	 * 获取重复次数 收紧/放松执行一次，保持动作按动作时长重复
	 */
	public int getActionRepeat() {
		// Video: squeeze and relax play once, and a hold plays actionTime times. Example: a hold
		// with actionTime 5 repeats 5 times.
		if (actionMode == action_mode_video) {
			if (actionType == action_type_relax || actionType == action_type_sqeeze) {
				return 1;
			}
			if (actionType == action_type_relax_hold || actionType == action_type_sqeeze_hold) {
				return actionTime;
			}
		}
		// Audio: a hold repeats actionTime times only when the base file name is exactly "v2_a";
		// any other audio hold plays once.
		if (actionMode == action_mode_audio) {
			if (actionType == action_type_relax || actionType == action_type_sqeeze) {
				return 1;
			}
			if (actionType == action_type_relax_hold || actionType == action_type_sqeeze_hold) {
				if (TextUtils.equals(fileName, "v2_a")) {
					return actionTime;
				}
				return 1;
			}
		}
		// Unknown mode or type gives 0, and isActionFinish then reports such an action as finished
		// while curRepeat is 0.
		return 0;
	}

	public int getActionType() {
		return actionType;
	}

	public int getActionIndex() {
		return actionIndex;
	}

	/**
	 * Appends the suffix to the stored base name. Example: base "x" gives "x.mp3" in audio mode
	 * and "x.mp4" otherwise.
	 */
	public String getFileName() {
		String suff = ".mp4";
		if (actionMode == action_mode_audio) {
			suff = ".mp3";
		}
		return fileName + suff;
	}

	public int getActionOrder() {
		return actionOrder;
	}

	public int getActionTime() {
		return actionTime;
	}

	public int getCurRepeat() {
		return curRepeat;
	}

	public void setCurRepeat(int curRepeat) {
		this.curRepeat = curRepeat ;
	}

	/**
	 * Needs an exact match, so a curRepeat set past the target never reads as finished.
	 */
	public boolean isActionFinish() {
		return curRepeat == getActionRepeat();
	}

	/**
	 * Audio mode has no separate tip file and returns null. Otherwise, order 2 with setActionName
	 * "abc" gives "T2_abc.mp3".
	 */
	public String getActionTipName() {
		if (actionMode == action_mode_audio) {
			return null;
		}
		return "T" + actionOrder + "_" + setActionName + ".mp3";
	}

	public boolean isHoldAction() {
		return actionType == action_type_relax_hold || actionType == action_type_sqeeze_hold;
	}

	/**
	 * Maps the type code to its Chinese label and returns an empty string for an unknown code.
	 */
	public String getRealName() {
		return actionType == action_type_relax_hold ? "放松保持"
				: actionType == action_type_sqeeze_hold ? "收紧保持"
				: actionType == action_type_sqeeze ? "收紧"
				: actionType == action_type_relax ? "放松" : "";
	}

}
