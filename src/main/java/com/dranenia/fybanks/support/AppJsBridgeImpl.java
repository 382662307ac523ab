package com.dranenia.fybanks.support;

import com.fendazo.base.webview.JsBridgeImpl;

/**
 * JS桥接类的实现
 *
 */

public class AppJsBridgeImpl extends JsBridgeImpl{
    private final String LOG_TAG = AppJsBridgeImpl.class.getName();
}
