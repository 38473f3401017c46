/*
 * Response wrapper holding one QRCodeInfo in data beside ParentResult; data is null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.QRCodeInfo;

public class QRCodeInfoResult extends ParentResult {
    private QRCodeInfo data;

    public QRCodeInfo getData() {
        return data;
    }

    public void setData(QRCodeInfo data) {
        this.data = data;
    }
}
