/*
 * Profile summary for a user tab: avatar, nickname, title, score and message text plus totals of
 * sessions, hours and days; isVip and hasNews turn int flags into booleans by testing for 1.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

public class UserTabInfo {
	private String avatar;
	private String nickname;
	private int isvip;
	private String rtitle;
	/**
	 * score is held as text, not a number, so any arithmetic on it needs parsing first.
	 */
	private String score;
	private String newMsg;
	private int totalCt;//累计训练次
	private int totalH;//累计时长
	private int totalD;//累计天数
	private int isMailRead;//是否有未读
	private int process;//vip进度

	/**
	 * Only isvip equal to 1 counts as VIP; the process field is separate and not consulted.
	 */
	public boolean isVip(){
		return isvip==1;
	}
	/**
	 * Reads isMailRead, not newMsg; true only when isMailRead is exactly 1, whatever newMsg holds.
	 */
	public boolean hasNews(){
		return isMailRead ==1;
	}
	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public String getRtitle() {
		return rtitle;
	}

	public void setRtitle(String rtitle) {
		this.rtitle = rtitle;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(String newMsg) {
		this.newMsg = newMsg;
	}

	public int getTotalCt() {
		return totalCt;
	}

	public void setTotalCt(int totalCt) {
		this.totalCt = totalCt;
	}

	public int getTotalH() {
		return totalH;
	}

	public void setTotalH(int totalH) {
		this.totalH = totalH;
	}

	public int getTotalD() {
		return totalD;
	}

	public void setTotalD(int totalD) {
		this.totalD = totalD;
	}
	public int getIsMailRead() {
		return isMailRead;
	}
	public void setIsMailRead(int isMailRead) {
		this.isMailRead = isMailRead;
	}
}
