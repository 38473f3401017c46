/*
 * Adds a single UserRankState in data to the ParentResult fields; it is stored and returned
 * exactly as given.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.UserRankState;

public class UserRankStateResult extends ParentResult {
    private UserRankState data;

    public UserRankState getData() {
        return data;
    }

    public void setData(UserRankState data) {
        this.data = data;
    }
}
