/*
 * Base of the EventBus events aimed at one page: tag is the pageTag of the target page, or "all"
 * for every page.
 */
package com.fendazo.base.event;

/**
 * 事件基类
 */
public class BaseEvent {
    /**
     * 目标页面的 pageTag，"all" 表示所有页面
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
