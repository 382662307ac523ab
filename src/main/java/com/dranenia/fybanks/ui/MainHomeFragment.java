/*
 * Hosts a tab as a web page. initView inflates fragment_home and finds the web view, its progress
 * bar and its container. It wraps them with an AppJsBridgeImpl bridge in a SystemWebViewEngine,
 * stored in the inherited webViewEngine field. The container is handed to the engine before init()
 * runs. Last, it attaches pull-to-refresh to the page's refresh container.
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

public class MainHomeFragment extends BaseWebFragment {

    @Override
    protected String LOG_TAG() {
        return MainHomeFragment.class.getName();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        // The web view, progress bar and container ids resolve through com.fendazo.contacts.R, while
        // the layout and the refresh container come from the app's own R.
        SystemWebView wvWebView = (SystemWebView) mView.findViewById(com.fendazo.contacts.R.id.wv_webview);
        ProgressBar pbWebViewProgressbar = (ProgressBar) mView.findViewById(com.fendazo.contacts.R.id.pb_webview);
        IJsBridge jsBridgeWrapper = new AppJsBridgeImpl();
        webViewEngine = new SystemWebViewEngine(this, wvWebView, pbWebViewProgressbar, jsBridgeWrapper);

        ViewGroup webViewContainerLayout = (ViewGroup) mView.findViewById(com.fendazo.contacts.R.id.layout_webview_container);
        webViewEngine.setViewContainer(webViewContainerLayout);
        webViewEngine.init();

        pullRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.layout_refresh_container);
        pullToRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getPopViewLayout() {
        // Gives back a view id from com.fendazo.contacts.R, not a layout resource.
        return com.fendazo.contacts.R.id.pv_pop_view_container;
    }

}
