// Stand-in for the GDT (Tencent ads) SDK's AdError: the code and message of a failed request.
package com.qq.e.comm.util;

public class AdError {
    /** The code the GDT SDK gives when it has no ad to fill a request. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The answer of every request made through these stand-ins. */
    public static AdError noAd() {
        return new AdError(NO_AD, "no ad");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
