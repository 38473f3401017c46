/*
 * Carries a single RegistUser in data next to the ParentResult fields; data is null until set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.RegistUser;

public class RegisterResult extends ParentResult {
    private RegistUser data;

    public RegistUser getData() {
        return data;
    }

    public void setData(RegistUser data) {
        this.data = data;
    }
}
