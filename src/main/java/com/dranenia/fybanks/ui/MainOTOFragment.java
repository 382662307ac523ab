/*
 * Shows a tab as a web page: fragment_oto is inflated, and its web view, progress bar and
 * container feed a SystemWebViewEngine with a new AppJsBridgeImpl bridge. The engine sits in the
 * inherited webViewEngine field. After the container is set, init() runs, followed by
 * pull-to-refresh on the refresh container.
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

public class MainOTOFragment extends BaseWebFragment {

    @Override
    protected String LOG_TAG() {
        return MainOTOFragment.class.getName();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_oto, container, false);

        // Web widget ids come from com.fendazo.contacts.R, while fragment_oto and the refresh
        // container come from the app's R.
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
        // A view id is returned here, not a layout resource.
        return com.fendazo.contacts.R.id.pv_pop_view_container;
    }
}
