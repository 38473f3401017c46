/*
 * Response wrapper whose data is a Token object, plus the inherited error fields.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.Token;

public class TokenResult extends ParentResult {
    private Token data;

    public Token getData() {
        return data;
    }
}
