/*
 * Wraps one ProDetail as its data payload, alongside whatever fields ParentResult holds.
 */
package com.evladex.xz.renxing.gdongxl.function.pro.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class ProDetailResult extends ParentResult {


	private ProDetail data;

	public ProDetail getData() {
		return data;
	}

	public void setData(ProDetail data) {
		this.data = data;
	}

}
