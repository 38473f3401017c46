/*
 * Response wrapper whose data is the user profile object, plus inherited error code and message.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.UserInfo;

public class UserInfoResult extends ParentResult {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
