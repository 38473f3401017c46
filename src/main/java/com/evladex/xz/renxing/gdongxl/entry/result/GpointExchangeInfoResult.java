/*
 * Carries one GpointExchangeInfo in data alongside the ParentResult fields; getData returns
 * exactly what setData last stored, or null.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.GpointExchangeInfo;

//积分充值的返回结果
public class GpointExchangeInfoResult extends ParentResult {

    private GpointExchangeInfo data;

    public GpointExchangeInfo getData() {
        return data;
    }

    public void setData(GpointExchangeInfo data) {
        this.data = data;
    }
}
