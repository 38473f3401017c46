/*
 * User profile parsed from JSON, with helpers that turn its numeric codes into display text.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import android.text.TextUtils;

import java.util.List;

/**
 * 用户资料
 * sex : 0 未设置 1 男 2 女
 * birth : 1990-01（yyyy-MM）
 * marry : 0 未婚 1 已婚 2 离异，-1 未知
 * sexual : 0 异性恋 1 同性恋 2 双性恋 3 无性恋，-1 未知
 * area : 省,市
 */
public class UserInfo {

    private static final String[] MARRY_TEXT = {"未婚", "已婚", "离异"};
    private static final String[] SEXUAL_TEXT = {"异性恋", "同性恋", "双性恋", "无性恋"};

    public boolean isBoy() {
        // Any value other than 2, including 0 for unset, counts as male.
        return sex != 2;
    }

    public String getSexText() {
        if (sex == 1) return "男";
        if (sex == 2) return "女";
        return "";
    }

    public String getMarrayText() {
        // The index is checked against the array, so -1 and out-of-range codes give an empty
        // string. For example, marry 1 gives "已婚" and marry 5 gives "".
        return marry >= 0 && marry < MARRY_TEXT.length ? MARRY_TEXT[marry] : "";
    }

    public String getSexualText() {
        return sexual >= 0 && sexual < SEXUAL_TEXT.length ? SEXUAL_TEXT[sexual] : "";
    }

    /**
     * 手机号或邮箱账号才有密码可改（第三方登录没有）
     */
    public boolean enableChangePass() {
        // True when either a phone number or an email is present.
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
    }

    private String uid;
    private String userid;
    private String nickname;
    private String avatar;
    private String phone;
    private String email;
    private int sex;
    private String birth;
    private float height;
    private float weight;
    /**
     * When the object is built through its no-arg constructor and the JSON omits marry or sexual,
     * they stay -1, which maps to empty text.
     */
    private int marry = -1;
    private int sexual = -1;
    private int pid;
    private int cid;
    private String area;
    private int integrity;//资料完整度(%)
    private List<VideoRecord> videoRecord;//教学视频观看记录

    public String getUid() {
        return uid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public int getMarry() {
        return marry;
    }

    public int getSexual() {
        return sexual;
    }

    public int getPid() {
        return pid;
    }

    public int getCid() {
        return cid;
    }

    public String getArea() {
        return area;
    }

    public int getIntegrity() {
        return integrity;
    }

    public List<VideoRecord> getVideoRecord() {
        return videoRecord;
    }
}
