/*
 * Presents a tab as a web page. initView inflates fragment_mine and collects the web view,
 * progress bar and container. It creates a SystemWebViewEngine with its own AppJsBridgeImpl bridge
 * in the inherited webViewEngine field, sets the container and calls init(). Then it registers
 * pull-to-refresh. initData only defers to the base class.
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

public class MainMineFragment extends BaseWebFragment {

    @Override
    protected String LOG_TAG() {
        return MainMineFragment.class.getName();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mine, container, false);

        // These three ids resolve via com.fendazo.contacts.R, unlike the layout and refresh
        // container, which use the app's R.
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
        // Hands the base class a view id, not a layout resource.
        return com.fendazo.contacts.R.id.pv_pop_view_container;
    }
}
