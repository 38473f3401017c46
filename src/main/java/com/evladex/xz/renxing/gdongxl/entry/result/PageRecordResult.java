/*
 * Response wrapper holding one PageRecords object in data beside ParentResult; data stays null
 * until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.PageRecords;

public class PageRecordResult extends ParentResult {
    private PageRecords data;

    public PageRecords getData() {
        return data;
    }

    public void setData(PageRecords data) {
        this.data = data;
    }
}
