/*
 * Provides the globalhome tab as a web page fragment, placed at tab index 2 by MainActivity. It
 * inflates its layout, builds a SystemWebViewEngine over that layout's web view and progress bar
 * with an AppJsBridgeImpl bridge, gives the engine its container, initialises it and then sets up
 * pull-to-refresh; everything else comes from BaseWebFragment.
 */
package com.dranenia.fybanks.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorrobex.A6982009729533.R;
import com.fendazo.base.ui.BaseWebFragment;
import com.fendazo.base.webview.IJsBridge;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;
import com.fendazo.base.widget.refresh.PullRefreshLayout;
import com.dranenia.fybanks.support.AppJsBridgeImpl;

public class MainGlobalhomeFragment extends BaseWebFragment {

    @Override
    protected String LOG_TAG() {
        return MainGlobalhomeFragment.class.getName();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mView must be inflated first because every lookup below searches inside it.
        mView = inflater.inflate(R.layout.fragment_globalhome, container, false);

        SystemWebView wvWebView = (SystemWebView) mView.findViewById(com.fendazo.contacts.R.id.wv_webview);

        ProgressBar pbWebViewProgressbar = (ProgressBar) mView.findViewById(com.fendazo.contacts.R.id.pb_webview);

        // Js交互类
        IJsBridge jsBridgeWrapper = new AppJsBridgeImpl();

        // 加载WebView引擎
        webViewEngine = new SystemWebViewEngine(this, wvWebView, pbWebViewProgressbar, jsBridgeWrapper);

        ViewGroup webViewContainerLayout = (ViewGroup) mView.findViewById(com.fendazo.contacts.R.id.layout_webview_container);
        // The container is given to the engine before init is called.
        webViewEngine.setViewContainer(webViewContainerLayout);

        webViewEngine.init();

        //下拉刷新
        pullRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.layout_refresh_container);

        pullToRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getPopViewLayout() {
        return com.fendazo.contacts.R.id.pv_pop_view_container;
    }
}
