/*
 * Receives WebView events identified only by an event type string.
 */
package com.fendazo.base.webview;

/**
 * WebView回调事件
 */
public interface OnWebViewCallbackListener {

    public void callbackHandler(String eventType);

}
