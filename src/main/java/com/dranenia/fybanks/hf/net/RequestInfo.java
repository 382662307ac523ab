/*
 * The API operations of the hf module; each names the server path it calls, and that path is the
 * operation type handed to listeners and views with the answer.
 */
package com.dranenia.fybanks.hf.net;

public enum RequestInfo {
    /** 视频搜索热词 */
    VideoTopSearchWord("/video/top/search/word/");

    private final String operationType;

    RequestInfo(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationType() {
        return operationType;
    }
}
