/*
 * User returned by login or registration, with its id and sex code.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

/**
 * 登录/注册返回的用户
 * userid : 3177
 * sex : 0 未设置 1 男 2 女
 */
public class RegistUser {

    private String userid;
    private int sex;

    /**
     * 是否已设置性别
     */
    public boolean isSetSex() {
        // Only 1 and 2 count as set. 0 and any other value return false.
        return sex == 1 || sex == 2;
    }

    public String getUserid() {
        return userid;
    }

    public int getSex() {
        return sex;
    }
}
