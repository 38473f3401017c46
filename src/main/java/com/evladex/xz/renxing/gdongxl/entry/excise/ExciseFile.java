/*
 * A resource file needed for training, identified by its file name.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.io.Serializable;

/**
 * 训练需要的资源文件
 * name : 文件名（如 C2sq.mp3）
 */
public class ExciseFile implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
