/*
 * A download request from the page (jskit.startFileDownload and friends), read with Gson, and the
 * bean echoed back with its new downloadState when no record of the download exists.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

public class DownloadBean {

    private String name;        // 文件名称

    private String url;         // 下载地址

    private String fileId;

    private String playBackToIdUrl;     // 下载完成通知跳转界面URL

    private String callback;    // JS回调方法名

    private int downloadState;

    public DownloadBean(String name, String url, String fileId, int downloadState) {
        this.name = name;
        this.url = url;
        this.fileId = fileId;
        this.downloadState = downloadState;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileId() {
        return fileId;
    }

    public String getPlayBackToIdUrl() {
        return playBackToIdUrl;
    }

    public String getCallback() {
        return callback;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
