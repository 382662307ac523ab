/*
 * Mutable state of one resumable download, shared by the worker thread, the DownloadMultiTask map,
 * storage and the JSON sent to the page. getDownState maps the integer downloadState codes 1 to 5
 * to DownState, and any other code maps to EXCEPTION. readPercent is never stored directly during
 * a download; setReadLength derives it from readLength and countLength.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

import com.fendazo.base.util.Logger;

/**
 * Description: 断点下载模型
 */

public class DownloadInfo {

    private static final String TAG = DownloadInfo.class.getName();

    /**
     * Set from stop paths on other threads and polled by the write loop after each chunk.
     */
    private volatile boolean isNeedStop;

    private String callback;

    private String backPageUrl;    // 通知跳转

    private String name;        // 名称

    private String url;       // 下载地址

    /**
     * File name inside the cache directory; getDownloadCacheJson matches files by it.
     */
    private String saveName;    //　保存名, 下载的时候务必携带

    private String fileId;

    private int connectionTime = 20;     // 下载超时时间

    private int readPercent;         // 下载进度

    private int downloadState; //下载的状态

    private long countLength;       // 文件大小 B

    private long readLength;   // 已下载多少 B

    /**
     * fileId stays null, and readPercent stays 0 until setReadLength runs.
     */
    public DownloadInfo(String name, String url, int downloadState, String saveName, long countLength, long readLength, int connectionTime ) {

        this.name = name;

        this.url = url;

        this.downloadState = downloadState;

        this.saveName = saveName;

        this.countLength = countLength;

        this.readLength = readLength;

        this.connectionTime = connectionTime;

    }

    /**
     * downloadState stays 0, which getDownState maps to EXCEPTION, so checkCache gives a new
     * record with the same fields from byte 0.
     */
    public DownloadInfo(String name, String url, String fileId) {

        this.name = name;

        this.url = url;

        this.fileId = fileId;

        this.saveName = name;

    }

    /**
     * Parses in order readPercent, downloadState, countLength, readLength, connectionTime. The
     * first failure skips the rest and forces state 3. A bad countLength, for example, leaves both
     * lengths 0 and the connectionTime default of 20.
     */
    public DownloadInfo(String name, String url, String fileId, String downloadState, String saveName, String countLength, String readLength, String readPercent,String connectionTime) {

        this.name = name;

        this.url = url;

        this.fileId = fileId;

        this.saveName = saveName;

        try {

            this.readPercent = Integer.valueOf(readPercent);

            this.downloadState = Integer.valueOf(downloadState);

            this.countLength = Long.valueOf(countLength);

            this.readLength = Long.valueOf(readLength);

            this.connectionTime = Integer.valueOf(connectionTime);

        } catch (Exception e) {

            Logger.e(TAG, "读取数据库缓存异常，url = " + url);

            this.downloadState = 3;     // 已暂停

        }

    }

    /**
     * Codes 0, 6 and above, and negatives all map to EXCEPTION.
     */
    public DownState getDownState() {

        DownState state;

        switch (getDownloadState()) {

            case 1:     // 下载异常
                state = DownState.EXCEPTION;
                break;

            case 2:     //正在下载...
                state = DownState.DOWNING;
                break;

            case 3:     //下载暂停
                state = DownState.PAUSE;
                break;

            case 4:     //下载完成
                state = DownState.FINISH;
                break;

            case 5:
                state = DownState.DELETED;
                break;
            default:
                state = DownState.EXCEPTION;
                break;

        }

        return state;

    }

    public boolean isNeedStop() {

        return isNeedStop;

    }

    /**
     * Sets state 3 whatever value is passed, even false.
     */
    public void setNeedStop(boolean needStop) {

        downloadState = 3;

        isNeedStop = needStop;

    }

    public String getCallback() {

        return callback;

    }

    public void setCallback(String callback) {

        this.callback = callback;

    }

    public String getBackPageUrl() {

        return backPageUrl;

    }

    public void setBackPageUrl(String backPageUrl) {

        this.backPageUrl = backPageUrl;

    }

    public int getReadPercent() {

        return readPercent;

    }

    public void setReadPercent(int readPercent) {

        this.readPercent = readPercent;
    }

    public String getName() {

        return name;

    }

    public String getFileId() {

        return fileId;

    }

    public String getSaveName() {

        return saveName;

    }

    public void setSaveName(String saveName) {

        this.saveName = saveName;

    }

    public int getDownloadState() {

        return downloadState;

    }

    public void setDownloadState(int downloadState) {

        this.downloadState = downloadState;

    }

    public void setFileId(String fileId) {

        this.fileId = fileId;

    }

    public void setName(String name) {

        this.name = name;

    }

    public String getUrl() {

        return url;

    }

    public void setUrl(String url) {

        this.url = url;

    }

    public long getCountLength() {

        return countLength;

    }

    public void setCountLength(long countLength) {

        this.countLength = countLength;

    }

    public long getReadLength() {

        return readLength;

    }

    /**
     * countLength must already be set, or the percent stays 0.
     */
    public void setReadLength(long readLength) {

        this.readLength = readLength;

        initPercent();

    }

    private void initPercent() {

        // The product is a long, so large files do not overflow: 2500000 * 100 / 10000000 gives
        // 25. A zero countLength gives 0 instead of dividing by zero.
        readPercent = countLength == 0 ? 0 : (int) ((readLength * 100) / countLength);

    }

    public int getConnectionTime() {

        return connectionTime;

    }

    public void setConnectionTime(int connectionTime) {

        this.connectionTime = connectionTime;

    }
}
