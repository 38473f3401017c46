/*
 * Project unit holding a list of StationHand days, a plan id, its TypeProInfo and files; the
 * current day is the first entry whose isCur is 1, found by getProgressHand and getProgressIndex
 * and moved by setProgressIndex.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseFile;

import java.io.Serializable;
import java.util.List;

/**
 * 项目单元
 * 
 */
public class TypesProject implements Serializable {
	private List<StationHand> plantimes;// 本日任务
	private int planid;
	private TypeProInfo project;
	private List<ExciseFile> fnames;
	/**
	 * isPlan tests for 0 and isMuscle for 2; the value 1 matches neither.
	 */
	private int homeType;// 0主页，1备战，2肌肉
	private boolean changeOpenCloseMode;// true代表打开关闭模式
	private String oneWords;// 第一天前的一句话说明

	public boolean isPlan() {
		return homeType == 0;
	}

	public boolean isMuscle() {
		return homeType == 2;
	}

	public String getOneWords() {
		return oneWords;
	}

	public void setOneWords(String oneWords) {
		this.oneWords = oneWords;
	}

	public int getHomeType() {
		return homeType;
	}

	public void setHomeType(int homeType) {
		this.homeType = homeType;
	}

	public boolean isChangeOpenCloseMode() {
		return changeOpenCloseMode;
	}

	public void setChangeOpenCloseMode(boolean changeOpenCloseMode) {
		this.changeOpenCloseMode = changeOpenCloseMode;
	}

	public int getPlanid() {
		return planid;
	}

	public void setPlanid(int planid) {
		this.planid = planid;
	}

	public TypeProInfo getProject() {
		return project;
	}

	public void setProject(TypeProInfo project) {
		this.project = project;
	}

	public List<StationHand> getPlantimes() {
		return plantimes;
	}

	public void setPlantimes(List<StationHand> plantimes) {
		this.plantimes = plantimes;
	}

	public List<ExciseFile> getFnames() {
		return fnames;
	}

	public void setFnames(List<ExciseFile> fnames) {
		this.fnames = fnames;
	}

	/**
	 * Scans in list order and returns the first current entry; gives null if the list is null,
	 * empty or has no entry with isCur 1.
	 */
	public StationHand getProgressHand() {
		if (plantimes != null) {
			for (int i = 0; i < plantimes.size(); i++) {
				StationHand hand = plantimes.get(i);
				if (hand.isProgress()) {
					return hand;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Unlike getProgressHand, a missing or unmarked list gives 0, so callers cannot tell a current
	 * first entry from no current entry.
	 */
	public int getProgressIndex() {
		if (plantimes != null) {
			for (int i = 0; i < plantimes.size(); i++) {
				StationHand hand = plantimes.get(i);
				if (hand.isProgress()) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

	public void setProgressIndex(int index) {
		// An index below 0 or at or past size is ignored, leaving all flags as they were; for
		// index 2 in a list of 4, entry 2 gets 1 and entries 0, 1 and 3 get 0.
		if (index >= 0 && plantimes != null && index < plantimes.size()) {
			for (int i = 0; i < plantimes.size(); i++) {
				StationHand hand = plantimes.get(i);
				if (i == index) {
					hand.setProgress(true);
				} else {
					hand.setProgress(false);
				}
			}
		}
	}

	/**
	 * 项目是否解锁
	 */
	public boolean isOpen() {
		if (project == null)
			return false;

		if (project.getMyscore() >= project.getScoreLine()) {
			return true;
		} else {
			return false;
		}
	}

}
