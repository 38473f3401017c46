/*
 * Holds the list of PitchSet packages, in training order. refactor pushes the media type down to
 * every set and motion. The two getters scan that order for the first unfinished set and for the
 * first set whose video has not yet been marked played.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;

import java.io.Serializable;
import java.util.List;

public class PitchResult extends ParentResult implements Serializable {

    private List<PitchSet> data;

    public List<PitchSet> getData() {
        return data;
    }

    public void setData(List<PitchSet> data) {
        this.data = data;
    }

    public void refactor(int pitchType) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                PitchSet set = data.get(i);
                set.refactor(pitchType);
            }
        }
    }

    /**
     * 获取当前需要训练部分
     */
    public PitchSet getCurrentSet() {
        // Needs data to be non-null, unlike refactor. Returns null once every set reports
        // finished.
        for (int i = 0; i < data.size(); i++) {
            PitchSet set = data.get(i);
            boolean setFinish = set.isSetFinish();

            if (!setFinish) {
                return set;
            }
        }
        return null;
    }

    /**
     * 尝试获取当前需要播放的视频
     */
    public PitchSet getCurrentVideoSet() {
        for (int i = 0; i < data.size(); i++) {
            PitchSet set = data.get(i);
            if (!set.isvFilePlayed()) {
                return set;
            }
        }
        return null;
    }
}
