/*
 * Channel-neutral outcome of one payment: result is SUCCESS, CANCEL, FAIL or UNKNOWN, with the
 * channel's error code, message and detail text.
 */
package com.fendazo.base.pay;

public class AppPayResult {
    private String result;
    private int errCode;
    private String errMsg;
    private String detailInfo;

    public AppPayResult(String result, int errCode, String errMsg, String detailInfo) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
