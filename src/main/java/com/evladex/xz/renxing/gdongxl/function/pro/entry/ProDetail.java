/*
 * Holds the details of one project as plain fields, each with a getter and a setter. The fields
 * are a current-project flag, icon URL, name, introduction, user count, exercise count and a list
 * of ProHardy items. The only logic is isCurrPro(), which turns the integer flag into a boolean.
 */
package com.evladex.xz.renxing.gdongxl.function.pro.entry;

import java.util.List;

public class ProDetail {

	/**
	 * Stored as an int flag rather than a boolean, and read through isCurrPro().
	 */
	private int isCurrPro;//是否当前项目
	private String IcoUrl;// 项目图标
	private String ProName;// 项目名
	private String ProInfo;// 项目简介
	private int userNum;// 人数
	private int HardNum;// 健身动作数量
	private List<ProHardy> listHard;

	/**
	 * 是否当前项目
	 * 
	 * @return
	 */
	public boolean isCurrPro() {

		// Only 1 counts as current, so the default 0 or any other value returns false.
		return isCurrPro == 1 ;
	}

	public int getIsCurrPro() {
		return isCurrPro;
	}
	public void setIsCurrPro(int isCurrPro) {
		this.isCurrPro = isCurrPro;
	}
	

	public String getIcoUrl() {
		return IcoUrl;
	}

	public void setIcoUrl(String icoUrl) {
		IcoUrl = icoUrl;
	}

	public String getProName() {
		return ProName;
	}

	public void setProName(String proName) {
		ProName = proName;
	}

	public String getProInfo() {
		return ProInfo;
	}

	public void setProInfo(String proInfo) {
		ProInfo = proInfo;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	public int getHardNum() {
		return HardNum;
	}

	public void setHardNum(int hardNum) {
		HardNum = hardNum;
	}

	public List<ProHardy> getListHard() {
		return listHard;
	}

	public void setListHard(List<ProHardy> listHard) {
		this.listHard = listHard;
	}

}
