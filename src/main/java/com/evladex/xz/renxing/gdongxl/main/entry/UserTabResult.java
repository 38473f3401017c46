/*
 * Extends ParentResult with a single UserTabInfo payload in data, null until setData runs.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class UserTabResult extends ParentResult {
	private UserTabInfo data;

	public UserTabInfo getData() {
		return data;
	}

	public void setData(UserTabInfo data) {
		this.data = data;
	}
}
