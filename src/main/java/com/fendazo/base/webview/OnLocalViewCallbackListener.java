/*
 * Receives events from native screens as an event type plus named parameters.
 */
package com.fendazo.base.webview;

import java.util.Map;

/**
 * 本地界面回调事件
 */
public interface OnLocalViewCallbackListener {

    public void callbackHandler(String eventType, Map<String, Object> params);
}
