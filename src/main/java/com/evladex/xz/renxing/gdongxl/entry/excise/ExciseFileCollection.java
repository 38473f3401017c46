/*
 * Wraps a single list of ExciseFile; the getter returns the stored list reference itself.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.util.List;

public class ExciseFileCollection {
    private List<ExciseFile> needFileNames;

    public List<ExciseFile> getNeedFileNames() {
        return needFileNames;
    }

    public void setNeedFileNames(List<ExciseFile> needFileNames) {
        this.needFileNames = needFileNames;
    }
}
