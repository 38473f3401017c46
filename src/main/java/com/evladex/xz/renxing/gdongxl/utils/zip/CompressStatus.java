/*
 * Holds integer codes for the stages of a compression task, numbered 10000 to 10004, plus two
 * string keys.
 */
package com.evladex.xz.renxing.gdongxl.utils.zip;

public class CompressStatus {
    public static final int START = 10000;
    public static final int HANDLING = 10001;
    public static final int COMPLETED = 10002;
    public static final int ERROR = 10003;
    public static final int WAIT = 10004;

    public static final String ERROR_COM = "ERROR";
    public static final String PERCENT = "PERCENT";
}
