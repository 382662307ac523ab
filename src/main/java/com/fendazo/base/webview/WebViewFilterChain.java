/*
 * Hands a URL to the next WebViewFilter in order.
 */
package com.fendazo.base.webview;

import android.webkit.WebView;

public interface WebViewFilterChain
{
	public boolean doFilter(SystemWebViewEngine webViewEngine, WebView view, String url);

}
