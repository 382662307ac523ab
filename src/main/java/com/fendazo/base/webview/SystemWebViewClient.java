package com.fendazo.base.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendazo.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView客户端，处理WebView连接
 */
public class SystemWebViewClient extends WebViewClient {

    private final String LOG_TAG = SystemWebViewClient.class.getName();
    private SystemWebViewEngine webViewEngine;                           //Web引擎
    protected Map<String, String> headers = new HashMap<String, String>();  //请求头
    protected String refererUrl = null;                                 //当前URL

    public SystemWebViewClient(SystemWebViewEngine webViewEngine) {
        this.webViewEngine = webViewEngine;
    }

    /**
     * 过滤并加载Url
     *
     * @param view
     * @param url
     * @return 总是返回true，由本类决定是否加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null){
            //过滤链判断是否由当前WebView加载
            boolean ret = this.webViewEngine.getFilterChain().initPosition().doFilter(this.webViewEngine,view, url);
            if (ret){
                //头参数
                headers.put("Referer", refererUrl);
                //带Referer头自己加载
                view.loadUrl(url,headers);
            }
        }
        return true;
    }

    /**
     * 5.0以上过滤URL
     *
     * @param view
     * @param request  包含请求头和跳转连接
     * @return
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        //Uri类型转String类型
        String url = request.getUrl().toString();

        return shouldOverrideUrlLoading(view,url);
    }

    /**
     * 启动URL
     *
     * @param view
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i(LOG_TAG, "onPageStarted[url:" + view.getUrl() + "]");
        //将跳转连接赋值经当前界面连接
        refererUrl = url;
        //开启连接
        super.onPageStarted(view, url, favicon);
        //引擎创建初始化操作
        this.webViewEngine.onPageStarted(view);
    }

    /**
     * android5.0以上请求页面错误
     *
     * @param view
     * @param request
     * @param error
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        //主框架请求出错
        if (request.isForMainFrame()) {    // Always use this to determine if error is for main frame
            Logger.i(LOG_TAG, "onReceivedError：" + request.getUrl());
            view.stopLoading();
            webViewEngine.onPageError(view);
        } else {
            // Let the app handle errors in sub-frame loading as this may be used to load custom assets or other resources.
            Logger.d(LOG_TAG, "onReceivedError：" + request.getUrl());
        }
    }

    /**
     * Android5.0之后访问错误页面拦截,拦截错误状码,展示自定义页面
     *
     * @param view
     * @param request
     * @param errorResponse
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        //主框架请求出错
        if (request.isForMainFrame()) {    // Always use this to determine if error is for main frame
            Logger.i(LOG_TAG, "onReceivedHttpError：" + errorResponse.getStatusCode() + "||" + request.getUrl());
            view.stopLoading();
            webViewEngine.onPageError(view);    //错误页面提示
        }
    }

    /**
     * 结束连接
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.i(LOG_TAG, "onPageFinished[url:" + view.getUrl() + ",标题：" + view.getTitle() + "]");
        //结束连接
        super.onPageFinished(view, url);
        //引擎调用能够界面加载完成
        this.webViewEngine.onPageFinished(view);
    }

    /**
     * WebView SSL证书错误处理
     *
     * @param view
     * @param handler
     * @param error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.d(LOG_TAG, "onReceivedSslError[url:" + view.getUrl() + ",标题：" + view.getTitle() + "]");
        handler.cancel();  //证书无效时不继续加载
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        //获取WebView加载过的资源
        super.onLoadResource(view, url);
    }
}
