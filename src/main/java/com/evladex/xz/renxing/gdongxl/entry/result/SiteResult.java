/*
 * Carries one Site in data alongside ParentResult; data is null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.Site;

public class SiteResult extends ParentResult {
    private Site data;

    public Site getData() {
        return data;
    }

    public void setData(Site data) {
        this.data = data;
    }
}
