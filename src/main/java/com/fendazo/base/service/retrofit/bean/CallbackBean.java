/*
 * Plain server answer {state, msg}: state 1 means success, msg is the server's message.
 */
package com.fendazo.base.service.retrofit.bean;

/**
 * 通用接口返回
 */
public class CallbackBean {
    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
