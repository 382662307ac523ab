/*
 * Shows settings as a web page and acts on logout calls from it. initView registers the activity
 * with ActivityBackStackManager and builds the web engine with an AppJsBridgeImpl bridge. initData
 * then loads the configured page. callbackHandler sees each bridge call only after the base class
 * has handled it.
 */
package com.dranenia.fybanks.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorrobex.A6982009729533.R;
import com.fendazo.base.event.LogoutEvent;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.ui.BaseWebActivity;
import com.fendazo.base.ui.IBackHomeListener;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;
import com.dranenia.fybanks.support.AppJsBridgeImpl;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 设置页面
 */

public class SettingsActivity extends BaseWebActivity {

    private String LOG_TAG = getClass().getName();

    @Override
    public int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    public int getFragmentLayoutId() {
        return com.fendazo.contacts.R.id.layout_root_container;
    }

    @Override
    public void initView() {
        super.initView();

        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);

        SystemWebView wvPopupWebview = (SystemWebView) findViewById(com.fendazo.contacts.R.id.wv_webview);
        ProgressBar pbWebview = (ProgressBar) findViewById(com.fendazo.contacts.R.id.pb_webview);
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebview, pbWebview, new AppJsBridgeImpl());
        ViewGroup webviewContainerLayout = (ViewGroup) findViewById(com.fendazo.contacts.R.id.layout_webview_container);
        webViewEngine.setViewContainer(webviewContainerLayout);
        webViewEngine.init();
    }

    @Override
    public void initData() {
        Map<String, String> headers = new HashMap<>();
        // The inherited pageConfig supplies both the page URL and the Referer header sent with the
        // request.
        headers.put("Referer", pageConfig.getReferrerUrl());
        webViewEngine.loadUrl(pageConfig.getUrl(), headers);
    }

    @Override
    public void callbackHandler(String methodName, Map<String, Object> params) {
        super.callbackHandler(methodName, params);

        if ("logout".equals(methodName)) {
            // 退出当前账号
            // 清空用户信息数据
            SpUtils.clearUserInfo();
            // User info is already cleared when the LogoutEvent is posted on the default EventBus.
            LogoutEvent event = new LogoutEvent();
            EventBus.getDefault().post(event);

            // The activity registered as "main" must implement IBackHomeListener; its index for a
            // null tag becomes the tab to return to.
            IBackHomeListener backHomeListener = (IBackHomeListener) ActivityBackStackManager.getInstance().getActivity("main");
            backHomeListener.setBackHomeIndex(backHomeListener.getTabIndex(null));
            Intent intent = new Intent(this, MainActivity.class);
            // SINGLE_TOP reuses a MainActivity already at the top of the task; the "logout" extra
            // marks this launch, and the settings screen then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("logout", "1");
            startActivity(intent);
            finish();
        }
    }

}
