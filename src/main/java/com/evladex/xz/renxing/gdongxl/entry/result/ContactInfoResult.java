/*
 * Response wrapper carrying a list of contact entries along with the inherited error code and
 * message.
 */
package com.evladex.xz.renxing.gdongxl.entry.result;

import com.evladex.xz.renxing.gdongxl.entry.common.ContactInfo;

import java.util.List;

/**
 * 联系方式
 */
public class ContactInfoResult extends ParentResult {
    private List<ContactInfo> data;

    public List<ContactInfo> getData() {
        return data;
    }
}
