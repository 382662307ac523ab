/*
 * One step of a chain: handle the URL or pass it on.
 */
package com.fendazo.base.webview;

import android.webkit.WebView;

public interface WebViewFilter
{
	public boolean doFilter(WebViewFilterChain chain, SystemWebViewEngine webViewEngine, WebView view, String url);

}
