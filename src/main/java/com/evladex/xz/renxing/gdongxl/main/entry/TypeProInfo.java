/*
 * Serializable project record carrying usage counts, score against a pass line, level and
 * progress; TypesProject.isOpen compares myscore with scoreLine to decide unlocking.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import java.io.Serializable;

/**
 * 包含已经买的项目和没有买的项目
 * 
 */
public class TypeProInfo implements Serializable {
	private int proId;
	private int meUseNum;// 已经做过几次
	private int useNum;// 可以做的次数
	/**
	 * myscore and scoreLine are compared by TypesProject.isOpen with >=, so a score equal to the
	 * line, such as 60 against 60, counts as open.
	 */
	private int myscore;// 分数
	private int scoreLine;// 及格分数线
	private String proName;// 项目名称
	/**
	 * Only 1 makes isMatch return true; the default 0 and any other value give false.
	 */
	private int isMatched;// 1 符合条件 0 不符合条件
	private String hardName;// 项目级别
	private int isnoreadmail;// 是否有新消息
	private int hardNum;// 项目级别难度
	/**
	 * Kept as a plain int with no range check, so values outside 0 to 100 pass through unchanged.
	 */
	private int percent;// 完成进度百分比
	private String lastTime;

	public int getMyscore() {
		return myscore;
	}

	public void setMyscore(int myscore) {
		this.myscore = myscore;
	}

	public int getScoreLine() {
		return scoreLine;
	}

	public void setScoreLine(int scoreLine) {
		this.scoreLine = scoreLine;
	}

	/**
	 * Reads the isMatched flag as a boolean without changing it; setIsMatched still takes the raw
	 * int.
	 */
	public boolean isMatch() {
		return isMatched == 1;
	}

	public int getIsMatched() {
		return isMatched;
	}

	public void setIsMatched(int isMatched) {
		this.isMatched = isMatched;
	}

	public String getHardName() {
		return hardName;
	}

	public void setHardName(String hardName) {
		this.hardName = hardName;
	}

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public int getUseNum() {
		return useNum;
	}

	public void setUseNum(int useNum) {
		this.useNum = useNum;
	}

	public int getMeUseNum() {
		return meUseNum;
	}

	public void setMeUseNum(int meUseNum) {
		this.meUseNum = meUseNum;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getIsnoreadmail() {
		return isnoreadmail;
	}

	public void setIsnoreadmail(int isnoreadmail) {
		this.isnoreadmail = isnoreadmail;
	}

	public int getHardNum() {
		return hardNum;
	}

	public void setHardNum(int hardNum) {
		this.hardNum = hardNum;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
