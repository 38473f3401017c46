/*
 * Holds one exercise program's data and derives hand progress from the list of hands.
 * getUnlockCount counts the hands marked as trained, and both getExciseHandPosition and isValid
 * build on that count. resetWake clears every hand's trained flag, so after it the count is 0 and
 * the position falls back to 1 whenever any hands exist. The class is Serializable, so the hand
 * and file lists travel with it when it is serialized.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.Serializable;
import java.util.List;

/**
 * describle : 运动数据结构
 */

public class ExciseStation implements Serializable {

	/**
	 * Kept fixed so that serialized instances still match this class while its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int proid;
	private String proname;
	private int planid;
	private String title;
	private int scores;
	/**
	 * 弃用
	 */
	@Deprecated
	private int ordernum;
	/**
	 * 弃用
	 */
	@Deprecated
	private int nums;
	private int islock;
	private int todaynums;
	private int totaltimes;
	private int position;
	private int total;
	private List<ExciseHand> hand;//手掌
	private List<ExciseFile> needFile;//需要下载的文件
	private int userVipState;//用户会员等级
	private int todayTrainRecordNum;//今日训练记录次数

	/**
	 * Only a userVipState of exactly 1 counts as VIP; 0, 2 or any other value returns false.
	 */
	public boolean isVip() {
		return userVipState == 1;
	}

	/**
	 * 当前手掌位置：已解锁个数的下一个，全部解锁时为最后一个，没有手掌时为1
	 */
	public int getExciseHandPosition() {
		// Stays 1 when hand is null or empty, so callers always get a position of at least 1.
		int p = 1;
		if (this.hand != null && this.hand.size() != 0) {
			int ablePosition = getUnlockCount();
			// Example: 5 hands with 2 trained gives 3, the first untrained hand; with all 5
			// trained it gives 5, because there is no sixth hand to point at.
			if (ablePosition == this.hand.size()) {
				p = ablePosition;//已全部解锁，直接显示最后一个
			} else {
				p = ablePosition + 1;
			}
		}
		return p;
	}

	public int getTodayTrainRecordNum() {
		return todayTrainRecordNum;
	}

	public void setTodayTrainRecordNum(int todayTrainRecordNum) {
		this.todayTrainRecordNum = todayTrainRecordNum;
	}

	public int getProid() {
		return proid;
	}

	public void setProid(int proid) {
		this.proid = proid;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public int getPlanid() {
		return planid;
	}

	public void setPlanid(int planid) {
		this.planid = planid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getScores() {
		return scores;
	}

	public void setScores(int scores) {
		this.scores = scores;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public int getIslock() {
		return islock;
	}

	public void setIslock(int islock) {
		this.islock = islock;
	}

	public int getTodaynums() {
		return todaynums;
	}

	public void setTodaynums(int todaynums) {
		this.todaynums = todaynums;
	}

	public int getTotaltimes() {
		return totaltimes;
	}

	public void setTotaltimes(int totaltimes) {
		this.totaltimes = totaltimes;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getUserVipState() {
		return userVipState;
	}

	public void setUserVipState(int userVipState) {
		this.userVipState = userVipState;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ExciseHand> getHand() {
		return hand;
	}

	public void setHand(List<ExciseHand> hand) {
		this.hand = hand;
	}

	public List<ExciseFile> getNeedFile() {
		return needFile;
	}

	public void setNeedFile(List<ExciseFile> needFile) {
		this.needFile = needFile;
	}

	/**
	 * 解锁数量不能大于手掌的总个数
	 */
	public boolean isValid() {
		// A null hand list is treated as valid.
		boolean valid = true;
		int unlockCount = getUnlockCount();
		if (hand != null && unlockCount > hand.size()) {
			XLog.e("解锁手掌个数只能小于等于手掌个数");
			valid = false;
		}
		return valid;
	}

	/**
	 * 唤醒
	 */
	public void resetWake() {
		// Each hand's trained flag goes back to false, so getUnlockCount drops to 0 and
		// getExciseHandPosition points at the first hand again.
		if (hand != null) {
			for (int i = 0; i < hand.size(); i++) {
				ExciseHand e = hand.get(i);
				e.setAlreadyTrained(false);
			}
		}
	}


	/**
	 * 解锁数量
	 */
	public int getUnlockCount() {
		// Counts every hand whose isAlreadyTrained is true, wherever it sits in the list; a null
		// list gives 0.
		int count = 0;
		if (hand != null) {
			for (int i = 0; i < hand.size(); i++) {
				ExciseHand e = hand.get(i);
				if (e.isAlreadyTrained()) {
					count++;
				}
			}
		}
		return count;
	}
}
