/*
 * Shows H5 video pages in a web view under a translucent navigation bar. initView sets the title
 * and close action, styles the bar, and builds a SystemWebViewEngine with setOpenNewWindow(false)
 * applied before init. A menu button toggles between portrait and landscape, and onDestroy
 * requests portrait again. initData loads the configured URL with a Referer header.
 */
package com.fendazo.base.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;

import java.util.HashMap;
import java.util.Map;

public class VideoH5Activity extends BaseWebActivity {

    public String LOG_TAG() {
        return VideoH5Activity.class.getName();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_h5;
    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        super.initView();
        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);

        ViewGroup layoutNaviBar = (ViewGroup) findViewById(R.id.layout_navi_bar);
        ImageView ivNaviBarClose = (ImageView) findViewById(R.id.iv_navi_bar_close);
        TextView tvNaviBarTitle = (TextView) findViewById(R.id.tv_navi_bar_title);
        ImageView ivNaviBarMenu = (ImageView) findViewById(R.id.iv_navi_bar_menu);

        //设置标题
        String title = pageConfig.getTitle();
        if (!StringUtils.isEmpty(title))
            tvNaviBarTitle.setText(title);

        //设置关闭按钮动作
        ivNaviBarClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressed(null);
            }

        });

        // Alpha 80 of 255 makes the bar about 31% opaque, so the page shows through it. The title
        // uses near-white 250,250,250 for contrast against it.
        layoutNaviBar.setBackgroundColor(Color.argb(80, 180, 180, 200));
        tvNaviBarTitle.setTextColor(Color.rgb(250, 250, 250));
        // The orientation toggle is hidden with INVISIBLE, which keeps its space in the layout,
        // and its listener stays attached.
        ivNaviBarMenu.setVisibility(View.INVISIBLE);
        ivNaviBarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any requested orientation other than portrait, including unspecified, switches
                // to portrait. So from an unspecified start the first tap requests portrait, not
                // landscape.
                if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == getRequestedOrientation()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        //初始化WebView相关
        SystemWebView wvPopupWebView = (SystemWebView) findViewById(R.id.wv_webview);
        ProgressBar pbPopupWebViewProgressbar = (ProgressBar) findViewById(R.id.pb_webview);
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebView, pbPopupWebViewProgressbar, new JsBridgeImpl());
        ViewGroup webViewContainerLayout = (ViewGroup) findViewById(R.id.layout_webview_container);
        // Configured before init so the engine starts with new-window opening set to false.
        webViewEngine.setOpenNewWindow(false);
        webViewEngine.setViewContainer(webViewContainerLayout);
        webViewEngine.init();
    }

    @Override
    protected void initData() {
        super.initData();
        Map<String, String> headers = new HashMap<>();
        String url = pageConfig.getUrl();
        if (!StringUtils.isEmpty(url)) {
            headers.put("Referer", pageConfig.getReferrerUrl());
            webViewEngine.loadUrl(url, headers);
        }
    }


    @Override
    public void onDestroy() {
        //防止未设置回竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroy();
    }

}
