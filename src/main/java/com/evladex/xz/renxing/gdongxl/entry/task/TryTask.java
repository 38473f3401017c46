/*
 * Read-only trial task with an id, a name and an integer completion flag.
 */
package com.evladex.xz.renxing.gdongxl.entry.task;

/**
 * 试用任务（完善资料、绑定手机、分享、礼券）
 * isfinish : 1 已完成
 */
public class TryTask {

    private int taskid;
    private String name;
    private int isfinish;

    /**
     * Only a flag of exactly 1 counts as finished.
     */
    public boolean isFinish() {
        return isfinish == 1;
    }

    public int getTaskid() {
        return taskid;
    }

    public String getName() {
        return name;
    }
}
