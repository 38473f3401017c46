/*
 * Serializable holder of one action's count, group name and ct value, read and written only
 * through plain getters and setters with no checks.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import java.io.Serializable;

public class HandAction implements Serializable {
	
	private int timesNum;
	private String groupName;
	private int ct;
	public int getTimesNum() {
		return timesNum;
	}
	public void setTimesNum(int timesNum) {
		this.timesNum = timesNum;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getCt() {
		return ct;
	}
	public void setCt(int ct) {
		this.ct = ct;
	}
	
	
}
