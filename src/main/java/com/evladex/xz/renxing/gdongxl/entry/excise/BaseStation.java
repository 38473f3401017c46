/*
 * Serializable holder for a project id, a plan id and the list of ExciseFile entries it needs. No
 * serialVersionUID is declared, so Java computes the default one from the class shape.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.io.Serializable;
import java.util.List;

public class BaseStation implements Serializable{


    private int ProId;
    private int planid;
    private List<ExciseFile> needFile;

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public int getProId() {
        return ProId;
    }

    public void setProId(int proId) {
        ProId = proId;
    }

    public List<ExciseFile> getNeedFile() {
        return needFile;
    }

    public void setNeedFile(List<ExciseFile> needFile) {
        this.needFile = needFile;
    }
}
