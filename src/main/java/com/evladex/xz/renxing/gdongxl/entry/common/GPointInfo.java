/*
 * Maps a JSON object with capitalized keys onto lower-case fields through Gson's SerializedName,
 * e.g. "Score" into score and "GRule" into gRule.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a filled instance works only if the ExchangeInfo elements are serializable
 * too.
 */
public class GPointInfo implements Serializable {
    @SerializedName(value = "Score")
    private int score;
    @SerializedName(value = "GRule")
    private String gRule;
    @SerializedName(value = "ScoreLine")
    private String scoreLine;
    @SerializedName(value = "ExchangeRecord")
    private List<ExchangeInfo> exchangeRecord;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The getter name keeps the field's lower-case g.
     */
    public String getgRule() {
        return gRule;
    }

    public void setgRule(String gRule) {
        this.gRule = gRule;
    }

    public String getScoreLine() {
        return scoreLine;
    }

    public void setScoreLine(String scoreLine) {
        this.scoreLine = scoreLine;
    }

    public List<ExchangeInfo> getExchangeRecord() {
        return exchangeRecord;
    }

    public void setExchangeRecord(List<ExchangeInfo> exchangeRecord) {
        this.exchangeRecord = exchangeRecord;
    }
}
