/*
 * Holds a rank's id, name, two titles and two int flags, with boolean views over the flags.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class Rank {
	private int rid;
	private String rname;
	private String mtitle;
	private String ftitle;
	private int isGet;
	private int islock;
	/**
	 * Both boolean views are true only for the value 1; 0, 2 or -1 all read as false.
	 */
	public boolean isLock() {
		return islock==1;
	}

	public boolean isGet() {
		return isGet ==1;
	}
	public int getIsGet() {
		return isGet;
	}
	public void setIsGet(int isGet) {
		this.isGet = isGet;
	}
	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getMtitle() {
		return mtitle;
	}
	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}
	public String getFtitle() {
		return ftitle;
	}
	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}
	public int getIslock() {
		return islock;
	}

	public void setIslock(int islock) {
		this.islock = islock;
	}
}
