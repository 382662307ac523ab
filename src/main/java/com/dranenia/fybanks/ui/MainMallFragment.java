/*
 * Shows a tab as a web page by inflating fragment_mall and building a SystemWebViewEngine over its
 * web view, progress bar and container. The engine uses a fresh AppJsBridgeImpl bridge and is kept
 * in the inherited webViewEngine field. initView then calls init() and sets up pull-to-refresh
 * from the app's refresh container.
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

public class MainMallFragment extends BaseWebFragment {

    @Override
    protected String LOG_TAG() {
        return MainMallFragment.class.getName();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mall, container, false);

        // Widget ids come from com.fendazo.contacts.R; only fragment_mall and
        // layout_refresh_container are looked up through the app's R.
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
        // Returns the pop view container's view id rather than a layout resource.
        return com.fendazo.contacts.R.id.pv_pop_view_container;
    }
}
