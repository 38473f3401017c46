/*
 * Groups three TypesProject slots with per-day status values; the int flags are turned into
 * booleans by hasNews and isSigned, which each test for exactly 1.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

/**
 * 加载的三个项目模块
 * 
 */
public class HomeProjects {
	private TypesProject curr;
	private TypesProject basic;
	private TypesProject core;
	/**
	 * Only the value 1 counts as signed in isSigned; 0, 2 or any other number reads as not signed.
	 */
	private int issigned;
	private String lstTrain;// 截止时间
	private int isnoreadmail;// 1代表有消息
	private int todayTrainTimes;// 今日训练次数

	/**
	 * True only when isnoreadmail equals 1; any other value, including the default 0, gives false.
	 */
	public boolean hasNews() {
		return isnoreadmail == 1;
	}

	public boolean isSigned() {
		return issigned == 1;
	}

	public int getTodayTrainTimes() {
		return todayTrainTimes;
	}

	public void setTodayTrainTimes(int todayTrainTimes) {
		this.todayTrainTimes = todayTrainTimes;
	}

	public int getIsnoreadmail() {
		return isnoreadmail;
	}

	public void setIsnoreadmail(int isnoreadmail) {
		this.isnoreadmail = isnoreadmail;
	}

	public String getLstTrain() {
		return lstTrain;
	}

	public void setLstTrain(String lstTrain) {
		this.lstTrain = lstTrain;
	}

	public TypesProject getCurr() {
		return curr;
	}

	public void setCurr(TypesProject curr) {
		this.curr = curr;
	}

	public TypesProject getBasic() {
		return basic;
	}

	public void setBasic(TypesProject basic) {
		this.basic = basic;
	}

	public TypesProject getCore() {
		return core;
	}

	public void setCore(TypesProject core) {
		this.core = core;
	}

	public int getIssigned() {
		return issigned;
	}

	public void setIssigned(int issigned) {
		this.issigned = issigned;
	}

}
