/*
 * Result wrapper that adds a MemberHistoryData payload, reached through getData, to whatever
 * ParentResult already carries.
 */
package com.evladex.xz.renxing.gdongxl.function.user.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class MemberHistoryResult extends ParentResult{

	private MemberHistoryData data;

	public MemberHistoryData getData() {
		return data;
	}

	public void setData(MemberHistoryData data) {
		this.data = data;
	}
	
}
