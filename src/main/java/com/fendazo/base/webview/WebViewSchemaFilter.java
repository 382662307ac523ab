/*
 * Handles tel, mailto and tmast links through the engine and returns false for them, ending the
 * chain; any other scheme is passed on.
 */
package com.fendazo.base.webview;

import android.net.Uri;
import android.webkit.WebView;

import com.fendazo.base.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewSchemaFilter implements WebViewFilter
{
	private final String LOG_TAG = WebViewSchemaFilter.class.getName();

	@Override
	public boolean doFilter(WebViewFilterChain chain, SystemWebViewEngine webViewEngine, WebView view, String url)
	{
		boolean result = false;
		Uri uri = Uri.parse(url);
		String schema = uri.getScheme();

		switch(schema)
		{
			case "tel":
				webViewEngine.sendCallTo(uri);
				break;
			case "mailto":
				// Skips "mailto:", which is 7 characters. Plus signs become %2B before decoding so
				// they stay plus signs rather than turning into spaces: "r+1|Hi" decodes
				// unchanged. If decoding fails, the raw text is sent, and empty content sends
				// nothing.
				String content = url.substring("mailto".length() + 1);
	            if(content.length() > 0)
	            {
					try
					{
						content = URLDecoder.decode(content.replace("+", "%2B"), "utf-8");
					}
					catch(UnsupportedEncodingException | IllegalArgumentException e)
					{
						Logger.e(LOG_TAG, "decode处理失败：" + content, e);
					}

					webViewEngine.sendEmailTo(content);
	            }
				break;
			// A launch failure, such as no app for this scheme, is logged and ignored; the URL
			// still counts as handled.
			case "tmast":
				try
				{
					webViewEngine.openBrowser(uri);
				}
				catch(Throwable e)
				{
					Logger.e(LOG_TAG, "应用宝没有安装", e);
				}
				break;
			default:
				result = chain.doFilter(webViewEngine, view, url);
				break;
		}

		return result;
	}
}
