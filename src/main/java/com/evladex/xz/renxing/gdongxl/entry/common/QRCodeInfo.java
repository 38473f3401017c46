/*
 * Serializable holder of a numeric id and three strings for a QR code entry. It has no logic, so
 * every value is exactly what was set.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

import java.io.Serializable;

/**
 * 二维码实体类
 */
public class QRCodeInfo implements Serializable {

    /**
     * The id is an int and reads as 0 when not set; the strings read as null.
     */
    private int qrcodeId;
    private String qrcodeServer;
    private String linkUrl;
    private String qrcodeImg;

    public int getQrcodeId() {
        return qrcodeId;
    }

    public void setQrcodeId(int qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    public String getQrcodeServer() {
        return qrcodeServer;
    }

    public void setQrcodeServer(String qrcodeServer) {
        this.qrcodeServer = qrcodeServer;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getQrcodeImg() {
        return qrcodeImg;
    }

    public void setQrcodeImg(String qrcodeImg) {
        this.qrcodeImg = qrcodeImg;
    }
}
