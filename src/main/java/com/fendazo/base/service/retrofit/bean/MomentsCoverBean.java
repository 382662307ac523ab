/*
 * Answer of the cover request (/moments/cover/get.do): data.content.img is the cover picture's URL.
 */
package com.fendazo.base.service.retrofit.bean;

/**
 * data, content and img may each be null if the answer leaves them out, so
 * getData().getContent().getImg() needs a check at every step.
 */
public class MomentsCoverBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
