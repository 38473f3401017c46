/*
 * Holds one small plan's id, position and three int flags. The finish, lock and progress checks
 * each return true only when their flag is exactly 1, so 0 and any other value read as false.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

/**
 * describle : 单个小方案基类
 */
public class Station {

	private int planid;
	private int istrain;
	private int islock;
	/**
	 * Read through isProgress, which is true only for the value 1.
	 */
	private int progressing;//是否点亮
	/**
	 * Stored as given; nothing here checks it against other stations.
	 */
	private int position;

	public boolean isProgress() {
		return progressing == 1;
	}


	public boolean isFinish() {
		return istrain == 1;
	}

	public boolean isLock() {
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getProgressing() {
		return progressing;
	}

	public void setProgressing(int progressing) {
		this.progressing = progressing;
	}
}
