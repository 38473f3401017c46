/*
 * Carries one string, read from the JSON key "GRule" into gRule through Gson's SerializedName.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareRule implements Serializable {
    @SerializedName(value = "GRule")
    private String gRule;

    public String getgRule() {
        return gRule;
    }

    public void setgRule(String gRule) {
        this.gRule = gRule;
    }
}
