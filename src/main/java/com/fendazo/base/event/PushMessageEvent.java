/*
 * Posted on EventBus for a JPush custom message: its title, text and the parsed extras.
 */
package com.fendazo.base.event;

import java.util.Map;

/**
 * 推送消息事件
 */
public class PushMessageEvent {
    private String title;
    private String message;
    private Map<String, Object> extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
