/*
 * Reply of GET /video/top/search/word/: the hot search words, most searched first. code is a
 * free value the data-binding demo (hf) sets and shows.
 */
package com.fendazo.app.onair.bean;

import java.util.List;

public class VideoSearchHotSearchBean {

    private int state;
    private int code;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String searchWord;

        public String getSearchWord() {
            return searchWord;
        }
    }
}
