/*
 * Serializable holder for a ranking summary and a list of RankScore entries.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;
import java.util.List;

public class RankScoreInfo implements Serializable {
    /**
     * The ranking, week number and score are strings, so a caller doing arithmetic must parse them
     * itself.
     */
    private String ranking;
    private String thisWeekNum;
    private String thisScore;
    /**
     * Null when never set; serialization needs serializable RankScore elements.
     */
    private List<RankScore> list;
    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getThisWeekNum() {
        return thisWeekNum;
    }

    public void setThisWeekNum(String thisWeekNum) {
        this.thisWeekNum = thisWeekNum;
    }

    public List<RankScore> getList() {
        return list;
    }

    public void setList(List<RankScore> list) {
        this.list = list;
    }

    public String getThisScore() {
        return thisScore;
    }

    public void setThisScore(String thisScore) {
        this.thisScore = thisScore;
    }
}
