/*
 * Serializable day entry of a plan, holding its actions as HandAction items; isCur and
 * todayisTrained are int flags read as booleans by testing for 1.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import java.io.Serializable;
import java.util.List;

public class StationHand implements Serializable {
	private String name;
	private String timeLong;
	private int thisCt;
	/**
	 * isProgress treats only 1 as current; setProgress writes back only 1 or 0, so any other
	 * stored value is lost once setProgress runs.
	 */
	private int isCur;// 1 当天需要训练的 0 有意义
	private List<HandAction> acts;
	private int todayisTrained;
	private int timesNum;

	public boolean isTrained() {
		return todayisTrained == 1;
	}

	public boolean isProgress() {
		return isCur == 1;
	}

	/**
	 * Maps the boolean to 1 or 0 through setIsCur; TypesProject.setProgressIndex calls this on
	 * every entry so that one is marked current.
	 */
	public void setProgress(boolean isProgress) {
		if (isProgress) {
			setIsCur(1);
		} else {
			setIsCur(0);
		}
	}

	public int getTodayisTrained() {
		return todayisTrained;
	}

	public void setTodayisTrained(int todayisTrained) {
		this.todayisTrained = todayisTrained;
	}

	// 项目次数
	public int getTimesNum() {
		return timesNum;
	}

	public void setTimesNum(int timesNum) {
		this.timesNum = timesNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(String timeLong) {
		this.timeLong = timeLong;
	}

	public int getThisCt() {
		return thisCt;
	}

	public void setThisCt(int thisCt) {
		this.thisCt = thisCt;
	}

	public int getIsCur() {
		return isCur;
	}

	public void setIsCur(int isCur) {
		this.isCur = isCur;
	}

	public List<HandAction> getActs() {
		return acts;
	}

	public void setActs(List<HandAction> acts) {
		this.acts = acts;
	}

}
