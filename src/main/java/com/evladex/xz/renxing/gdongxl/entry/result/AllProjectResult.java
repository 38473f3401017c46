/*
 * Response wrapper that adds a single AllProject in data to the fields inherited from
 * ParentResult; data stays null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.AllProject;

public class AllProjectResult extends ParentResult {
    private AllProject data;

    public AllProject getData() {
        return data;
    }

    public void setData(AllProject data) {
        this.data = data;
    }
}
