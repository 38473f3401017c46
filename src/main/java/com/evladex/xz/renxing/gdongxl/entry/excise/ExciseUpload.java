/*
 * Carries one training record to be reported. The type field tells whether the record comes from
 * an exercise plan (EXCISE_PLAN, 1) or a diary entry (EXCISE_DIARY, 2). Most fields are plain
 * strings, so any formatting of dates or counts must happen before the setters are called.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 运动数据上报
 */

public class ExciseUpload {

	/**
	 * Value for type when the record comes from an exercise plan.
	 */
	public static final int EXCISE_PLAN = 1;
	/**
	 * Value for type when the record comes from a diary entry.
	 */
	public static final int EXCISE_DIARY = 2;
	private String title;
	private String diaryname;
	/**
	 * Total training time, held as a whole number of seconds.
	 */
	private int totalsecond;
	private String exciseid;
	private String timesnum;
	private String mode;
	private String date;
	private String responsetime;
	/**
	 * The setter does not check the value, so anything other than EXCISE_PLAN or EXCISE_DIARY is
	 * stored as given.
	 */
	private int type;//1==运动方案  2==运动日记

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiaryname() {
		return diaryname;
	}

	public void setDiaryname(String diaryname) {
		this.diaryname = diaryname;
	}

	public int getTotalsecond() {
		return totalsecond;
	}

	public void setTotalsecond(int totalsecond) {
		this.totalsecond = totalsecond;
	}

	public String getExciseid() {
		return exciseid;
	}

	public void setExciseid(String exciseid) {
		this.exciseid = exciseid;
	}

	public String getTimesnum() {
		return timesnum;
	}

	public void setTimesnum(String timesnum) {
		this.timesnum = timesnum;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getResponsetime() {
		return responsetime;
	}

	public void setResponsetime(String responsetime) {
		this.responsetime = responsetime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
