/*
 * Access token parsed from JSON, plus local-only validity fields that are filled after parsing.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

/**
 * 接口访问令牌
 * access_token : 令牌
 * expires_in : 有效秒数
 * validTime/startTime/stopTime 为本地记录（SPUtils），不参与json解析
 */
public class Token {

    private String access_token;
    private int expires_in;
    /**
     * transient keeps these fields out of Gson parsing and serialization, so they stay at their
     * defaults until set in code.
     */
    private transient long validTime;//有效截止时间（秒）
    private transient String startTime;
    private transient String stopTime;

    public Token() {
    }

    /**
     * Builds a token from stored values. expires_in stays 0 and the start and stop times stay
     * null.
     */
    public Token(String access_token, long validTime) {
        this.access_token = access_token;
        this.validTime = validTime;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getValidTime() {
        return validTime;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
