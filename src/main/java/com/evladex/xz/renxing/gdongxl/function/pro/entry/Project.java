/*
 * Describes one project as plain fields: id, type, name, introduction, image URL, exercise count,
 * days trained since the project started, and whether it is the current one. It implements
 * Serializable, so an instance can go through Java serialization whole. isCurProject() is the only
 * logic and reads the integer flag as a boolean.
 */
package com.evladex.xz.renxing.gdongxl.function.pro.entry;

import java.io.Serializable;

public class Project implements Serializable{

	/**
	 * Kept as an int rather than a boolean, and callers test it through isCurProject().
	 */
	private int isCurrPro;//1 为当前项目
	/**
	 * A plain stored count that is set from outside; nothing in this class computes it.
	 */
	private int currProTrainDays;//项目开始至今天的天数
	private int ProId;// 项目ID
	private int Type; //项目类型
	private String ProName;// 项目名
	private String ProInfo;// 项目简介
	private int HardNum;// 健身动作数量
	private String ImgUrl;// 项目图标
	
	/**
	 * 是否当前项目
	 * @return
	 */
	public boolean isCurProject() {
		
		// Only 1 means current, so the default 0 or any other value returns false.
		return isCurrPro == 1;
	}
	
	public int getIsCurrPro() {
		return isCurrPro;
	}
	public void setIsCurrPro(int isCurrPro) {
		this.isCurrPro = isCurrPro;
	}
	
	public int getCurrProTrainDays() {
		return currProTrainDays;
	}
	
	public void setCurrProTrainDays(int currProTrainDays) {
		this.currProTrainDays = currProTrainDays;
	}

	public int getProId() {
		return ProId;
	}

	public void setProId(int proId) {
		ProId = proId;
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

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getHardNum() {
		return HardNum;
	}

	public void setHardNum(int hardNum) {
		HardNum = hardNum;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
