/*
 * Response wrapper with one ShareRule in data on top of ParentResult; data stays null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.ShareRule;

public class ShareRuleResult extends ParentResult {
    private ShareRule data;

    public ShareRule getData() {
        return data;
    }

    public void setData(ShareRule data) {
        this.data = data;
    }
}
