/*
 * Describes one set of a session, which repeats a squeeze/relax cycle and may include hold phases.
 * refactor(mode) turns the raw names and times into an ordered list of TrainAction objects.
 * getActionList, getCurrentAction and resetActionCurRepeat all read that list, so refactor must
 * run first. Progress lives at two levels: each action's curRepeat and this set's curRepeat, which
 * is clamped to repeat. getGradientRule chooses rule numbers from actid.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describle : 运动 多波次set
 */

public class TrainSet {

	private int setnum;
	private int sessionnum;
	private String sqeeze;
	private int sqeezetime;
	private String sqeezehold;
	private int sqeezeholdtime;
	private String relax;
	private int relaxtime;
	private String relaxhold;
	private int relaxholdtime;
	/**
	 * Number of full cycles in the set; setCurRepeat never stores a value above it.
	 */
	private int repeat;
	private int resttime;
	private String acttype;
	/**
	 * Chooses the gradient rule numbers in getGradientRule; only values 1 to 8 give a rule.
	 */
	private int actid;
	private String name;
	/**
	 * Cycles completed so far, kept between 0 and repeat by setCurRepeat.
	 */
	private int curRepeat;
	/**
	 * Null until refactor runs; each call to refactor replaces it with a new list.
	 */
	private List<TrainAction> actionList;

	public int getSetnum() {
		return setnum;
	}

	public void setSetnum(int setnum) {
		this.setnum = setnum;
	}

	public int getSessionnum() {
		return sessionnum;
	}

	public void setSessionnum(int sessionnum) {
		this.sessionnum = sessionnum;
	}

	public String getSqeeze() {
		return sqeeze;
	}

	public void setSqeeze(String sqeeze) {
		this.sqeeze = sqeeze;
	}

	public int getSqeezetime() {
		return sqeezetime;
	}

	public void setSqeezetime(int sqeezetime) {
		this.sqeezetime = sqeezetime;
	}

	public String getSqeezehold() {
		return sqeezehold;
	}

	public void setSqeezehold(String sqeezehold) {
		this.sqeezehold = sqeezehold;
	}

	public int getSqeezeholdtime() {
		return sqeezeholdtime;
	}

	public void setSqeezeholdtime(int sqeezeholdtime) {
		this.sqeezeholdtime = sqeezeholdtime;
	}

	public String getRelax() {
		return relax;
	}

	public void setRelax(String relax) {
		this.relax = relax;
	}

	public int getRelaxtime() {
		return relaxtime;
	}

	public void setRelaxtime(int relaxtime) {
		this.relaxtime = relaxtime;
	}

	public String getRelaxhold() {
		return relaxhold;
	}

	public void setRelaxhold(String relaxhold) {
		this.relaxhold = relaxhold;
	}

	public int getRelaxholdtime() {
		return relaxholdtime;
	}

	public void setRelaxholdtime(int relaxholdtime) {
		this.relaxholdtime = relaxholdtime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getResttime() {
		return resttime;
	}

	public void setResttime(int resttime) {
		this.resttime = resttime;
	}

	public String getActtype() {
		return acttype;
	}

	public void setActtype(String acttype) {
		this.acttype = acttype;
	}

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void refactor(int mode) {
		// The list is replaced before the checks run. If relax is empty, the new list already
		// holds the squeeze action when the exception is thrown.
		this.actionList = new ArrayList<>();
		// index counts only the actions actually added, while actionOrder stays fixed at 1 to 4.
		// Example: with no squeeze hold, relax gets index 1 but order 3.
		int index = 0;

		if (TextUtils.isEmpty(sqeeze)) {
			throw new SecurityException("收紧动作不能为空");
		}
		TrainAction trainAction0 = new TrainAction(acttype, "收紧", sqeeze, sqeezetime, TrainAction.action_type_sqeeze, index, mode, 1);
		actionList.add(trainAction0);
		index++;

		// Hold phases are optional and are added only when their file name is non-empty.
		if (!TextUtils.isEmpty(sqeezehold)) {
			TrainAction trainAction1 = new TrainAction(acttype, "收紧保持", sqeezehold, sqeezeholdtime, TrainAction.action_type_sqeeze_hold, index, mode, 2);
			actionList.add(trainAction1);
			index++;
		}

		if (TextUtils.isEmpty(relax)) {
			throw new SecurityException("放松动作不能为空");
		}
		TrainAction trainAction2 = new TrainAction(acttype, "放松", relax, relaxtime, TrainAction.action_type_relax, index, mode, 3);
		actionList.add(trainAction2);
		index++;
		if (!TextUtils.isEmpty(relaxhold)) {
			TrainAction trainAction3 = new TrainAction(acttype, "放松保持", relaxhold, relaxholdtime, TrainAction.action_type_relax_hold, index, mode, 4);
			actionList.add(trainAction3);
			index++;
		}
	}


	/**
	 * Throws SecurityException when refactor has not run, instead of returning null.
	 */
	public List<TrainAction> getActionList() {
		if (actionList == null) {
			throw new SecurityException("使用前请先调用重构方法 #refactor");
		}
		return actionList;
	}

	public int getCurRepeat() {
		return curRepeat;
	}

	public void setCurRepeat(int curRepeat) {
		// Clamps into the range 0 to repeat. Example: with repeat 3, a value of 5 is stored as 3
		// and a value of -1 as 0.
		if (curRepeat <= 0) {
			curRepeat = 0;
		}
		this.curRepeat = curRepeat > repeat ? repeat : curRepeat ;
	}

	/**
	 * Finished only when the cycle count has reached repeat and no action is still unfinished.
	 * Both sides are evaluated, so actionList must exist.
	 */
	public boolean isSetFinish() {
		return curRepeat == repeat & getCurrentAction() == null;
	}

	/**
	 * Returns the first action in list order that has not reached its repeat target, or null when
	 * all are done. It reads actionList directly, so refactor must run first.
	 */
	public TrainAction getCurrentAction() {
		TrainAction action = null;
		for (int i = 0; i < actionList.size(); i++) {
			TrainAction e = actionList.get(i);
			if (!e.isActionFinish()) {
				action = e;
				break;
			}
		}
		return action;
	}

	/**
	 * 将当前ActionList里面全部action重置0次
	 */
	public void resetActionCurRepeat() {
		for (int i = 0; i < actionList.size(); i++) {
			actionList.get(i).setCurRepeat(0);
		}
	}

	/**
	 * 保持动作没有梯度规则，其余按actid选择
	 */
	public ActionGradientRule getGradientRule(TrainAction currentAction) {
		ActionGradientRule rule = null;
		// Hold actions always get null. For the others the numbers depend on actid: 1 to 5 give
		// (1, -1), 6 gives (3, 1), 7 gives (5, 1) and 8 gives (5, 2). Any other actid gives null.
		if (currentAction.getActionType() != TrainAction.action_type_relax_hold && currentAction.getActionType() != TrainAction.action_type_sqeeze_hold) {
			if (actid >= 1 & actid <= 5) {
				rule = new ActionGradientRule(1, -1, currentAction);
			}
			if (actid == 6) {
				rule = new ActionGradientRule(3, 1, currentAction);
			}
			if (actid == 7) {
				rule = new ActionGradientRule(5, 1, currentAction);
			}
			if (actid == 8) {
				rule = new ActionGradientRule(5, 2, currentAction);
			}
		}
		return rule;
	}
}
