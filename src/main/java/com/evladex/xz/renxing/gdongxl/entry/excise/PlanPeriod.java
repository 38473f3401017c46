/*
 * Groups a program's plan cards into one period, with the program id and name and a flag telling
 * whether the period is shown to the user.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.util.List;

/**
 * describle : 周期计划
 */

public class PlanPeriod {

	private int proid;
	private String proname;
	private List<PlanCard> cards;
	/**
	 * The getter and setter use the names isShow and setShow, not getIsShow.
	 */
	private boolean isShow;//当前期次是否要展示给用户
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public List<PlanCard> getCards() {
		return cards;
	}

	public void setCards(List<PlanCard> cards) {
		this.cards = cards;
	}

	public int getProid() {
		return proid;
	}

	public void setProid(int proid) {
		this.proid = proid;
	}
}
