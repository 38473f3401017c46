/*
 * Wraps a list of TryTask entries in data on top of ParentResult; data stays null until setData is
 * called.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.task.TryTask;

import java.util.List;

public class TryTaskResult extends ParentResult {
    private List<TryTask> data;

    public List<TryTask> getData() {
        return data;
    }

    public void setData(List<TryTask> data) {
        this.data = data;
    }
}
