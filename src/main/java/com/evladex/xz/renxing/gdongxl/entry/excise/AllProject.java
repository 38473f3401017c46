/*
 * Keeps two separate lists of ExcisePro, one normal and one VIP. The getters return the stored
 * list references themselves, so a caller's edits change this object.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import java.util.List;

public class AllProject {
    private List<ExcisePro> nomalProject;
    private List<ExcisePro> vipProject;

    public List<ExcisePro> getVipProject() {
        return vipProject;
    }

    public void setVipProject(List<ExcisePro> vipProject) {
        this.vipProject = vipProject;
    }

    public List<ExcisePro> getNomalProject() {

        return nomalProject;
    }

    public void setNomalProject(List<ExcisePro> nomalProject) {
        this.nomalProject = nomalProject;
    }
}
