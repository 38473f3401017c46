/*
 * Holds one plan card's id, trained state and lock state, with boolean views of the two int flags.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 方案卡片
 */
public class PlanCard {

	private int planid;
	private int istrain;
	private int islock;

	/**
	 * True only when istrain is exactly 1.
	 */
	public boolean isFinish() {
		return istrain == 1;
	}

	/**
	 * True only when islock is exactly 1; any other value counts as unlocked.
	 */
	public boolean isLock(){
		return islock == 1;
	}

	public int getPlanid() {
		return planid;
	}

	public void setPlanid(int planid) {
		this.planid = planid;
	}

	public int getIstrain() {
		return istrain;
	}

	public void setIstrain(int istrain) {
		this.istrain = istrain;
	}

	public int getIslock() {
		return islock;
	}

	public void setIslock(int islock) {
		this.islock = islock;
	}
}
