/*
 * Serializable holder of sign-in counters as ints, plus a rules URL string, with no logic of its
 * own.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * 我的积分-签到状态
 */
public class SignStatus implements Serializable {
    /**
     * issign is an int rather than a boolean, so callers compare its value themselves; unset int
     * fields read as 0.
     */
    private int issign;
    private int continuedays;
    private int todaygdou;
    private int allgdou;
    private String signScoreRulesUrl;

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    public int getContinuedays() {
        return continuedays;
    }

    public void setContinuedays(int continuedays) {
        this.continuedays = continuedays;
    }

    public int getTodaygdou() {
        return todaygdou;
    }

    public void setTodaygdou(int todaygdou) {
        this.todaygdou = todaygdou;
    }

    public int getAllgdou() {
        return allgdou;
    }

    public void setAllgdou(int allgdou) {
        this.allgdou = allgdou;
    }

    public String getSignScoreRulesUrl() {
        return signScoreRulesUrl;
    }

    public void setSignScoreRulesUrl(String signScoreRulesUrl) {
        this.signScoreRulesUrl = signScoreRulesUrl;
    }
}
