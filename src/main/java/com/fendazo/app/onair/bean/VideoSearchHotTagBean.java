/*
 * Reply of GET /video/tag/hot: the hot tags with their id, name and icon path.
 */
package com.fendazo.app.onair.bean;

import java.util.List;

public class VideoSearchHotTagBean {

    private int state;
    private String msg;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VideoSearchHotTagBean{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {

        private int id;
        private String tagName;
        private String tagIcon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagIcon() {
            return tagIcon;
        }

        public void setTagIcon(String tagIcon) {
            this.tagIcon = tagIcon;
        }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", tagName='" + tagName + "', tagIcon='" + tagIcon + "'}";
        }
    }
}
