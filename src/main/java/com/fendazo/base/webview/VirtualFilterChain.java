/*
 * Runs WebViewFilters in list order, one per doFilter call; each filter handles the URL or calls
 * the chain again to reach the next. The position persists between calls, so initPosition must
 * reset it before each new URL.
 */
package com.fendazo.base.webview;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class VirtualFilterChain implements WebViewFilterChain
{
	private List<? extends WebViewFilter> filters = new ArrayList<WebViewFilter>();
	private int currentPosition = 0;

	public VirtualFilterChain(List<? extends WebViewFilter> filters)
	{
		this.filters = filters;
	}

	public VirtualFilterChain initPosition()
	{
		this.currentPosition = 0;
		return this;
	}

	@Override
	public boolean doFilter(SystemWebViewEngine webViewEngine, WebView view, String url)
	{
		boolean result = true;
		// Past the last filter the URL is let through with true; with two filters, calls move
		// 0→1→2 and the third returns true.
		if(currentPosition == filters.size())
		{
			//已到链尾，返回true
		}
		else
		{
			currentPosition = currentPosition + 1;
            WebViewFilter nextFilter = filters.get(currentPosition -1);
			result = nextFilter.doFilter(this, webViewEngine, view, url);
		}

		return result;
	}
}
