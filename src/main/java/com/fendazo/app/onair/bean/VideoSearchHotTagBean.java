/*
 * Reply of GET /video/tag/hot: the hot tags with their id, name and icon path.
 */
package com.fendazo.app.onair.bean;

import java.util.List;

public class VideoSearchHotTagBean {

    private int state;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String tagName;
        private String tagIcon;

        public int getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagIcon() {
            return tagIcon;
        }
    }
}
