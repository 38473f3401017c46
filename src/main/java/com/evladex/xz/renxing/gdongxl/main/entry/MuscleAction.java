/*
 * Serializable record of one exercise: id, order, title, two image URLs, reps as text and a list
 * of MuscleActionItem entries, all reached through unchecked getters and setters.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import java.io.Serializable;
import java.util.List;

public class MuscleAction implements Serializable {
	private int ID;
	/**
	 * The setters assign ID and Order without this because their parameters, iD and order, differ
	 * in case from the fields.
	 */
	private int Order;
	private String title;
	private String minimgurl;
	private String maximgurl;
	/**
	 * Reps is kept as a String, so no numeric check is made on it.
	 */
	private String reps;
	private List<MuscleActionItem> items;

	public String getReps() {
		return reps;
	}

	public void setReps(String reps) {
		this.reps = reps;
	}
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMinimgurl() {
		return minimgurl;
	}

	public void setMinimgurl(String minimgurl) {
		this.minimgurl = minimgurl;
	}

	public String getMaximgurl() {
		return maximgurl;
	}

	public void setMaximgurl(String maximgurl) {
		this.maximgurl = maximgurl;
	}

	public List<MuscleActionItem> getItems() {
		return items;
	}

	public void setItems(List<MuscleActionItem> items) {
		this.items = items;
	}

}
