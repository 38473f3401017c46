/*
 * Adds a list of BoxMessage entries in data to the ParentResult fields; getData returns the stored
 * list reference itself, not a copy.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.mes.BoxMessage;

import java.util.List;

//盒子信息
public class BoxMessageResult  extends  ParentResult{
    private List<BoxMessage> data;

    public List<BoxMessage> getData() {
        return data;
    }

    public void setData(List<BoxMessage> data) {
        this.data = data;
    }
}
