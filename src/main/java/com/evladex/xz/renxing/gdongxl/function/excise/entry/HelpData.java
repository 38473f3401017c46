/*
 * Help payload pairing video address strings with a list of knowledge links made of name and url.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.entry;

import java.util.List;

/**
 * 训练帮助：帮助视频地址与知识链接
 */
public class HelpData {

    private List<String> helpVideo;
    private List<HelpKnow> refList;

    public List<String> getHelpVideo() {
        return helpVideo;
    }

    public List<HelpKnow> getRefList() {
        return refList;
    }
}
