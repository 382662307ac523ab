/*
 * Answer of the post and repost requests (moments/pub/base/add.do, moments/pub/share/add.do);
 * state 1 means the moment was published.
 */
package com.fendazo.base.service.retrofit.bean;

public class MomentsSendBean {
    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
