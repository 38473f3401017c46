/*
 * Plain holder for one day's training figures: a date string, totals, scores, ranks, four percent
 * fields and a list of single records.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.util.List;

public class DayTrainRecord {

	private String dt;
	/**
	 * The four percent fields are floats and read as 0 when never set.
	 */
	private float percentTotaltime;
	private float percentScore;
	private float percentSort;
	private float percentCitySort;
	private float totaltime ;
	private float score;
	/**
	 * The rank fields are ints, unlike the float totals and scores.
	 */
	private int sort;
	private int citysort;

    /**
     * Null until setDetail is called; nothing here creates the list.
     */
    private List<SingleRecord> detail ;

	public List<SingleRecord> getDetail() {
		return detail;
	}

	public void setDetail(List<SingleRecord> detail) {
		this.detail = detail;
	}

	public float getPercentTotaltime() {
		return percentTotaltime;
	}

	public void setPercentTotaltime(float percentTotaltime) {
		this.percentTotaltime = percentTotaltime;
	}

	public float getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(float totaltime) {
		this.totaltime = totaltime;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getCitysort() {
		return citysort;
	}

	public void setCitysort(int citysort) {
		this.citysort = citysort;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}



	public float getPercentScore() {
		return percentScore;
	}

	public void setPercentScore(float percentScore) {
		this.percentScore = percentScore;
	}



	public float getPercentSort() {
		return percentSort;
	}

	public void setPercentSort(float percentSort) {
		this.percentSort = percentSort;
	}



	public float getPercentCitySort() {
		return percentCitySort;
	}

	public void setPercentCitySort(float percentCitySort) {
		this.percentCitySort = percentCitySort;
	}

	@Override
	public String toString() {
		return "DayTrainRecord [dt=" + dt + ", percentTotaltime="
				+ percentTotaltime + ", percentScore=" + percentScore
				+ ", percentSort=" + percentSort + ", percentCitySort="
				+ percentCitySort + "]";
	}

}
