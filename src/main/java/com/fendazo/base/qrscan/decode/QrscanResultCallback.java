/*
 * Receives the decoded barcode Result from the scanning pipeline.
 */
package com.fendazo.base.qrscan.decode;

import com.google.zxing.Result;

public interface QrscanResultCallback {

    void handleQrscanResult(Result result);
}
