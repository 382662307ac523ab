/*
 * Reply of GET /video/top/search/word/: the hot search words, most searched first. code is a
 * free value the data-binding demo (hf) sets and shows.
 */
package com.fendazo.app.onair.bean;

import java.util.List;

public class VideoSearchHotSearchBean {

    private int state;
    private String msg;
    private int code;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VideoSearchHotSearchBean{state=" + state + ", msg='" + msg + "', code=" + code + ", data=" + data + "}";
    }

    public static class DataBean {

        private String searchWord;

        public String getSearchWord() {
            return searchWord;
        }

        public void setSearchWord(String searchWord) {
            this.searchWord = searchWord;
        }

        @Override
        public String toString() {
            return "DataBean{searchWord='" + searchWord + "'}";
        }
    }
}
