package com.fendazo.base.webview;

/**
 * 透传事件回调
 */
public interface OnActionCallback {

    /**
     * 透传事件回调
     */
    public void callback();
}
