/*
 * Extends ParentResult with one HomeProjects payload in data, which stays null until setData is
 * called.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class HomeProjectResult extends ParentResult {
	private HomeProjects data;

	public HomeProjects getData() {
		return data;
	}

	public void setData(HomeProjects data) {
		this.data = data;
	}
	
}
