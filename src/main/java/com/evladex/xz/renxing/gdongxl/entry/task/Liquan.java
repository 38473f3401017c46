/*
 * Holds one ticket record as plain fields with getters and setters. Every value is a string except
 * the use flag, which is kept as an int and read back as a boolean through isUsed.
 */
package com.evladex.xz.renxing.gdongxl.entry.task;

public class Liquan {
	private String UseTime;
	private String AddTime;
	private String VipDays;
	public String getVipDays() {
		return VipDays;
	}

	public void setVipDays(String vipDays) {
		VipDays = vipDays;
	}

	private String TicketsType;
	
	
	public String getTicketsType() {
		return TicketsType;
	}

	public void setTicketsType(String ticketsType) {
		TicketsType = ticketsType;
	}

	private String ProName;
	
	private String code;
	private String url;
    private int isuse;
	
	public String getProName() {
		return ProName;
	}

	public void setProName(String proName) {
		ProName = proName;
	}

	public String getUseTime() {
		return UseTime;
	}

	public void setUseTime(String useTime) {
		UseTime = useTime;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * Only the value 1 counts as used. 0 or any other number, including the default 0 of a new
	 * object, reads as unused.
	 */
	public boolean isUsed() {
		return isuse == 1;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsuse() {
		return isuse;
	}

	public void setIsuse(int isuse) {
		this.isuse = isuse;
	}
	
}
