/*
 * Holds one group of four video phases (squeeze, squeeze hold, relax, relax hold), each with a
 * name and a float duration, plus the group's repeat count. getVideoName and getVideoTime return
 * arrays in the same phase order, so index i of one matches index i of the other. The names always
 * get .mp4 appended, and the times are cut to whole numbers.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 一组视频
 */

public class VideoGroup {

	private int groupnum;
	/**
	 * Stored as given; nothing in this class reads it.
	 */
	private int pitchnum;
	private String sqeeze;
	/**
	 * Durations are floats here, while TrainSet uses ints; getVideoTime drops any fraction.
	 */
	private float sqeezetime;
	private String sqeezehold;
	private float sqeezeholdtime;
	private String relax;
	private float relaxtime;
	private String relaxhold;
	private float relaxholdtime;
	private int repeat;

	/**
	 * Always returns four entries, even when a hold name is not set; an unset field is joined in
	 * as the text "null".
	 */
	public String[] getVideoName() {
		return new String[]{sqeeze + ".mp4", sqeezehold + ".mp4", relax + ".mp4", relaxhold + ".mp4"};
	}

	/**
	 * The cast truncates toward zero. Example: 2.9 becomes 2 and 0.5 becomes 0.
	 */
	public int[] getVideoTime() {
		return new int[]{(int) sqeezetime, (int) sqeezeholdtime, (int) relaxtime, (int) relaxholdtime};
	}


	public int getGroupnum() {
		return groupnum;
	}

	public void setGroupnum(int groupnum) {
		this.groupnum = groupnum;
	}

	public int getPitchnum() {
		return pitchnum;
	}

	public void setPitchnum(int pitchnum) {
		this.pitchnum = pitchnum;
	}

	public String getSqeeze() {
		return sqeeze;
	}

	public void setSqeeze(String sqeeze) {
		this.sqeeze = sqeeze;
	}

	public float getSqeezetime() {
		return sqeezetime;
	}

	public void setSqeezetime(float sqeezetime) {
		this.sqeezetime = sqeezetime;
	}

	public String getSqeezehold() {
		return sqeezehold;
	}

	public void setSqeezehold(String sqeezehold) {
		this.sqeezehold = sqeezehold;
	}

	public float getSqeezeholdtime() {
		return sqeezeholdtime;
	}

	public void setSqeezeholdtime(float sqeezeholdtime) {
		this.sqeezeholdtime = sqeezeholdtime;
	}

	public String getRelax() {
		return relax;
	}

	public void setRelax(String relax) {
		this.relax = relax;
	}

	public float getRelaxtime() {
		return relaxtime;
	}

	public void setRelaxtime(float relaxtime) {
		this.relaxtime = relaxtime;
	}

	public String getRelaxhold() {
		return relaxhold;
	}

	public void setRelaxhold(String relaxhold) {
		this.relaxhold = relaxhold;
	}

	public float getRelaxholdtime() {
		return relaxholdtime;
	}

	public void setRelaxholdtime(float relaxholdtime) {
		this.relaxholdtime = relaxholdtime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
}
