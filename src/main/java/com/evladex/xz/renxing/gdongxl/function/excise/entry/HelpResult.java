/*
 * Response for the help call, adding a single HelpData payload to the shared ParentResult fields,
 * with the keys shown in the sample below.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

public class HelpResult extends ParentResult{

    /**
     * data : {"mark":1,"curPro":2,"maxPro":3,"totalTimes":4}
     */

    private HelpData data;

    public HelpData getData() {
        return data;
    }

    public void setData(HelpData data) {
        this.data = data;
    }
}
