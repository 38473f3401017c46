/*
 * Holds an app update record as strings and turns two of them into numbers: the version and a
 * force-update flag.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

public class AndroidVersion {

    private String AppTag;

    private String appVer, url,appName;

    public String getAppTag() {
        return AppTag;
    }

    public void setAppTag(String appTag) {
        AppTag = appTag;
    }

    public String getAppVer() {
        return appVer;
    }

    /**
     * Parses appVer as a decimal int; null or non-numeric text such as "1.2" falls back to 0.
     */
    public int getVersion() {
        int appversion = 0;
        try {
             appversion = Integer.parseInt(appVer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            XLog.e("NumberFormatException");
        }
        return appversion;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    /**
     * True only when AppTag parses to 1, e.g. "1"; "0", "2", null or other text give false.
     */
    public boolean isForceUpdate() {

        int tag = 0;
        try {
            tag = Integer.parseInt(AppTag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            XLog.e("NumberFormatException");
        }

        if (tag == 1)
            return true;
        return false;
    }


}
