/*
 * Reply of the video server's write calls (favorite, comment, appointment, hits, watch history):
 * state 1 means the call succeeded, and msg carries the server's message otherwise.
 */
package com.fendazo.app.onair.bean;

public class VideoCallbackBean {

    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VideoCallbackBean{state=" + state + ", msg='" + msg + "'}";
    }
}
