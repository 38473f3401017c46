/*
 * Response wrapper carrying a list of Project entries with the inherited error fields.
 */
package com.evladex.xz.renxing.gdongxl.function.pro.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

import java.util.List;

public class ProjectResult extends ParentResult {

	private List<Project> data;

	public List<Project> getData() {
		return data;
	}
}
