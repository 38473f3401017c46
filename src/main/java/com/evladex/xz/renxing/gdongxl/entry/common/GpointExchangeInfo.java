/*
 * Holds a total count, a card list and exchange records. Only exchangeRecord is renamed, read from
 * the JSON key "ExchangeRecord"; allgdou and cardlist keep their field names as keys.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GpointExchangeInfo implements Serializable {
    private int allgdou;
    /**
     * Both lists stay null when never set.
     */
    private List<GCard> cardlist;
    @SerializedName(value = "ExchangeRecord")
    private List<GpointExchangeRecord> exchangeRecord;

    public List<GCard> getCardlist() {
        return cardlist;
    }

    public void setCardlist(List<GCard> cardlist) {
        this.cardlist = cardlist;
    }


    public List<GpointExchangeRecord> getExchangeRecord() {
        return exchangeRecord;
    }

    public void setExchangeRecord(List<GpointExchangeRecord> exchangeRecord) {
        this.exchangeRecord = exchangeRecord;
    }

    public int getAllgdou() {
        return allgdou;
    }

    public void setAllgdou(int allgdou) {
        this.allgdou = allgdou;
    }
}
