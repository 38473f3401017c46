/*
 * Adds a list of HelpVideo entries in data to the ParentResult fields; getData returns the same
 * list reference that was set.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.excise.HelpVideo;

import java.util.List;

/**
 * 帮助视频
 */
public class HelpVideoResult extends ParentResult {

    private List<HelpVideo> data;

    public List<HelpVideo> getData() {
        return data;
    }

    public void setData(List<HelpVideo> data) {
        this.data = data;
    }
}
