/*
 * Answer of the IM token request (/im/token): data carries the NetEase IM account (accid) and its
 * login token for the signed-in user.
 */
package com.fendazo.netease_im.bean;

/**
 * 云信账号与token
 */
public class ImTokenBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accid;
        private String token;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }
    }
}
