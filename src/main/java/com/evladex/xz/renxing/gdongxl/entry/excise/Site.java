/*
 * One training station card as returned by the server. Its numeric flags are turned into booleans
 * and a UserState by the helpers. isLock and isMostLimit are true only for the value 1.
 * getUserState maps 0, 1 and 2 to General, Vip and Downgrading, and any other value to None.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import com.evladex.xz.renxing.gdongxl.entry.common.UserState;

/**
 * 训练站（卡片）
 * position : 第几站（从1开始），total : 总站数
 * ordernum : 本站已完成的手掌数
 * totaltimes : 每次训练时长（秒）
 * islock : 1 未解锁
 * ismostlimit : 1 今日训练次数已达上限
 * userVipState : 0 普通用户 1 会员 2 会员已过期
 */
public class Site {

    private int proid;
    private String proname;
    private int planid;
    private int position;
    private int total;
    private int ordernum;
    private int scores;
    private int totaltimes;
    private int islock;
    private int ismostlimit;
    /**
     * Defaults to -1 so that a missing value maps to UserState.None rather than to General.
     */
    private int userVipState = -1;

    public boolean isLock() {
        return islock == 1;
    }

    public boolean isMostLimit() {
        return ismostlimit == 1;
    }

    public UserState getUserState() {
        // The default -1, or any unexpected code, falls through to None.
        switch (userVipState) {
            case 0:
                return UserState.General;
            case 1:
                return UserState.Vip;
            case 2:
                return UserState.Downgrading;
            default:
                return UserState.None;
        }
    }

    public int getProid() {
        return proid;
    }

    public String getProname() {
        return proname;
    }

    public int getPlanid() {
        return planid;
    }

    public int getPosition() {
        return position;
    }

    public int getTotal() {
        return total;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public int getScores() {
        return scores;
    }

    public int getTotaltimes() {
        return totaltimes;
    }
}
