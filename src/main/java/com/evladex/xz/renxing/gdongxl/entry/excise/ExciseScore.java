/*
 * Serializable result of one training run: the record id, an upgrade code, a float score and the
 * rank name and rank text. isUpgrade turns the int code into a boolean, while getIsUpgrade still
 * returns the raw code. No serialVersionUID is declared, so Java computes the default one.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.io.Serializable;

public class ExciseScore implements Serializable{

    /**
     * isUpgrade : 1
     * score : 120.13
     */

    public boolean isUpgrade(){
        // Only exactly 1 counts as an upgrade; 0 and any other value return false.
        return isUpgrade==1;
    }
    private int trainRecordID;
    private int isUpgrade;
    private float score;
    private String trainrankname;
    /**
     * Kept as a String, unlike the int rank in UserRankState, so comparing ranks numerically needs
     * parsing.
     */
    private String trainrank;

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public int getTrainRecordID(){
        return trainRecordID;
    }
    public void setTrainRecordID(int trainRecordID){
        this.trainRecordID=trainRecordID;
             }


    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getTrainrankname() {
        return trainrankname;
    }

    public void setTrainrankname(String trainrankname) {
        this.trainrankname = trainrankname;
    }

    public String getTrainrank() {
        return trainrank;
    }

    public void setTrainrank(String trainrank) {
        this.trainrank = trainrank;
    }
}
