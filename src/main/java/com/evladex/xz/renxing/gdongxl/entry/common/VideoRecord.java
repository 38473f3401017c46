/*
 * Holds a video's name and its index, both settable and unvalidated.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public class VideoRecord {

    private String VideoName;
    private int VideoIndex;

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        // No this qualifier is needed because the parameter videoName differs in case from the
        // field VideoName.
        VideoName = videoName;
    }

    public int getVideoIndex() {
        return VideoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        VideoIndex = videoIndex;
    }
}
