/*
 * Wraps one UserStatistic in data beside the ParentResult fields; getData returns null until
 * setData has been called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.UserStatistic;

//用户数据统计信息
public class UserStatisticResult extends ParentResult {

    private UserStatistic data;

    public UserStatistic getData() {
        return data;
    }

    public void setData(UserStatistic data) {
        this.data = data;
    }
}
