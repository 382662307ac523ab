/*
 * Download callbacks whose empty defaults let subclasses override only the hooks they need.
 */
package com.fendazo.base.service.retrofit.download;

public abstract class DownLoadListener {
    public void onFinish(boolean success) {

    }

    public void onProgress(int progress, long total) {

    }

    public <T> void onGetResult(T date) {

    }
}
