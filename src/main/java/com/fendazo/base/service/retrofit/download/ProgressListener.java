/*
 * Reports the total length, the bytes read so far and whether reading has finished.
 */
package com.fendazo.base.service.retrofit.download;

public interface ProgressListener {

    void onProgress(long contentLength, long bytesRead, boolean done);
}
