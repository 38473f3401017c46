/*
 * Extends ParentResult with a list of MuscleAction entries in data; the list is null, not empty,
 * until setData is called.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

import java.util.List;

/**
 * 肌肉项目结果
 * 
 */
public class MuscleActionResult extends ParentResult {
	private List<MuscleAction> data;

	public List<MuscleAction> getData() {
		return data;
	}

	public void setData(List<MuscleAction> data) {
		this.data = data;
	}

}
