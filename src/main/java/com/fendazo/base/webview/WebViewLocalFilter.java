/*
 * Opens a native screen for URLs matching a configured page tag and returns false, ending the
 * chain. When no tag matches, or the engine has new windows turned off, the URL goes to the next
 * filter.
 */
package com.fendazo.base.webview;

import android.webkit.WebView;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.PageConfigHelper;

public class WebViewLocalFilter implements WebViewFilter
{
    private final String LOG_TAG = WebViewLocalFilter.class.getName();

    @Override
    public boolean doFilter(WebViewFilterChain chain, SystemWebViewEngine webViewEngine, WebView view, String url)
    {
        boolean result = true;

        PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(url);

        //有配置项
        if (targetPageConfig.getPageTag() != null && webViewEngine.getOpenNewWindow())
        {
            webViewEngine.openWindow(targetPageConfig);
            result = false;
        }
        else
        {
            result = chain.doFilter(webViewEngine, view, url);
        }

        return result;
    }
}
