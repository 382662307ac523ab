/*
 * The app's WebView. init(engine) installs the engine's SystemWebViewClient (URL routing, page
 * start/finish/error) and SystemWebChromeClient (progress, fullscreen video, file chooser,
 * permission requests). As the content of a PullRefreshLayout it can be pulled down when it is
 * scrolled to the top, and up when it is scrolled to the bottom.
 */
package com.fendazo.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fendazo.base.widget.refresh.IPullable;

/**
 * WebView 封装
 */
public class SystemWebView extends WebView implements IPullable {

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 安装 WebViewClient 与 WebChromeClient
     */
    public void init(SystemWebViewEngine engine) {
        setWebViewClient(new SystemWebViewClient(engine));
        setWebChromeClient(new SystemWebChromeClient(engine));
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        return getScrollY() + getHeight() >= (int) (getContentHeight() * getScale());
    }
}
