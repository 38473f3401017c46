/*
 * Holds one page of daily training records together with the page number and the total page count,
 * so callers can tell whether more pages remain.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.entry.common.DayTrainRecord;

import java.util.List;

/**
 * describle : 分页-运动记录
 */

public class PageRecords {

	private int currentpage;//当前页
	private int pageCount;// 总页数
	/**
	 * Records for the current page only; it may be null when nothing has been set.
	 */
	private List<DayTrainRecord> trainData;//一页的数据

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<DayTrainRecord> getTrainData() {
		return trainData;
	}

	public void setTrainData(List<DayTrainRecord> trainData) {
		this.trainData = trainData;
	}
}
