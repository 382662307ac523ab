/*
 * Callback contract a downloader uses to report progress and the finished file.
 */
package com.fendazo.base.support;

import java.io.File;

public interface IDownloadHandler {
    /**
     * DownloadManager treats 100 as complete.
     */
    void onDownloading(int progress);
    void onFinishDownload(File downloadFile);
}
