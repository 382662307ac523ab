/*
 * Shows an external-domain page in a full activity. initView registers the activity with
 * ActivityBackStackManager, builds and initialises the web engine straight from the activity
 * layout, then styles the navigation bar from the page config. initData loads the configured URL
 * with a Referer header. The back button walks the web view's history before leaving, while the
 * close button leaves at once.
 */
package com.fendazo.base.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.IJsBridge;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部域名界面实体类
 */
public class ExternalDomainActivity extends BaseWebActivity {
    private String LOG_TAG = getClass().getName();


    @Override
    public int getLayout() {
        return R.layout.activity_external_domain;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.layout_root_container;
    }

    @Override
    public void initView() {
        super.initView();
        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);
        SystemWebView wvPopupWebView = (SystemWebView) findViewById(R.id.wv_webview);
        ProgressBar pbPopupWebViewProgressbar = (ProgressBar) findViewById(R.id.pb_webview);
        //构造JSBridge对象
        IJsBridge jsBridgeWrapper = new JsBridgeImpl();
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebView, pbPopupWebViewProgressbar, jsBridgeWrapper);
        ViewGroup webViewContainerLayout = (ViewGroup) findViewById(R.id.layout_webview_container);
        webViewEngine.setViewContainer(webViewContainerLayout);
        webViewEngine.init();
        initNaviBar();
    }

    @Override
    public void initData() {
        super.initData();
        Map<String, String> headers = new HashMap<>();
        String url = pageConfig.getUrl();
        // An empty URL leaves the web view blank; otherwise the referrer from the page config goes
        // out as the Referer header.
        if (!StringUtils.isEmpty(url)) {
            headers.put("Referer", pageConfig.getReferrerUrl());
            webViewEngine.loadUrl(url, headers);
        }
    }

    /**
     * 初始化标题栏内容及样式
     */
    private void initNaviBar() {
        ViewGroup layoutNavibar = (ViewGroup) findViewById(R.id.layout_navi_bar);
        ImageView ivPopupBack = (ImageView) findViewById(R.id.iv_popup_back);
        ImageView ivPopupClose = (ImageView) findViewById(R.id.iv_popup_close);
        TextView tvPopupTitle = (TextView) findViewById(R.id.tv_popup_title);
        SystemWebView wvPopupWebView = (SystemWebView) findViewById(R.id.wv_webview);

        String title = pageConfig.getTitle();
        if (!StringUtils.isEmpty(title)) tvPopupTitle.setText(title);

        boolean naviShow = pageConfig.isShowNavi();//是否显示标题栏
        if (!naviShow) {
            layoutNavibar.setVisibility(View.GONE);
        }
        if (naviShow) {
            int naviMaskHeight = pageConfig.getNaviMaskHeight();
            // A positive mask height shifts the web view up by that many dp so its top sits under
            // the shown bar; the value is ignored when the bar is hidden.
            if (naviMaskHeight > 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wvPopupWebView.getLayoutParams());
                int heightDp = AppUtils.dip2px(this, naviMaskHeight);
                layoutParams.topMargin = -heightDp;
                wvPopupWebView.setLayoutParams(layoutParams);
            }
        }
        String naviBg = pageConfig.getNaviBg();
        if (naviBg != null && naviBg.length() > 0) {
            // Any non-empty colour string must parse with Color.parseColor, which throws
            // IllegalArgumentException otherwise. A custom background swaps in white title text
            // and white back and close icons.
            layoutNavibar.setBackgroundColor(Color.parseColor(naviBg));
            tvPopupTitle.setTextColor(Color.WHITE);
            ivPopupClose.setImageResource(R.mipmap.close_white);
            ivPopupBack.setImageResource(R.mipmap.back_white);
        }
        ivPopupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the override below, so it steps through web history first;
                // close skips the history entirely.
                backPressed(null);
            }
        });
        ivPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void backPressed(Map<String, String> params) {
        // Each press steps back once in the web view's history while an entry exists. Only when
        // the history is exhausted are the params passed on to the base back handling.
        if (webViewEngine != null && webViewEngine.canGoBack()) {
            webViewEngine.goBack();
        }else{
            super.backPressed(params);
        }
    }
}
