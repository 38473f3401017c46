/*
 * Extends ParentResult with one VipData payload held in data, null until setData is called.
 */
package com.evladex.xz.renxing.gdongxl.main.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class VipResult extends ParentResult {

	private VipData data;

	public VipData getData() {
		return data;
	}

	public void setData(VipData data) {
		this.data = data;
	}

}
