/*
 * Shows a web page in a pop-layer screen with an optional navigation bar on top. In initView, a
 * SystemWebViewEngine is built around the layout's web view, progress bar and container, and the
 * navigation bar is then styled from the inherited pageConfig. initData runs afterwards and loads
 * the configured URL. The engine must exist before initNaviBar runs, because the mask-height step
 * reads its web view's layout params. The close button goes through backPressed rather than
 * finish, so the base class decides how the screen leaves.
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
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;

import java.util.HashMap;
import java.util.Map;

public class PoplayerActivity extends BaseWebActivity {

    private String LOG_TAG = getClass().getName();

    @Override
    public int getLayout() {
        return R.layout.activity_poplayer;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.layout_poplayer_root_container;
    }
    /**
     * 用于初始化界面布局
     */
    @Override
    public void initView() {
        super.initView();

        // Registers this screen and its launching intent with the shared back-stack manager before
        // any view setup.
        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);

        //初始化WebView相关
        SystemWebView wvPopupWebView = (SystemWebView)findViewById(R.id.wv_webview);
        ProgressBar pbPopupWebViewProgressbar = (ProgressBar)findViewById(R.id.pb_webview);
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebView, pbPopupWebViewProgressbar, new JsBridgeImpl());
        ViewGroup webViewContainerLayout = (ViewGroup)findViewById(R.id.layout_webview_container);
        webViewEngine.setViewContainer(webViewContainerLayout);
        webViewEngine.init();

        //初始化导航栏
        initNaviBar();
    }

    @Override
    public void initData() {
        super.initData();

        //加载页面
        Map<String, String> headers = new HashMap<>();
        String url = pageConfig.getUrl();
        // A null or empty URL loads nothing and leaves the web view blank. Otherwise the Referer
        // header carries the configured referrer URL, whatever its value.
        if(!StringUtils.isEmpty(url)) {
            headers.put("Referer", pageConfig.getReferrerUrl());
            webViewEngine.loadUrl(url, headers);
        }
    }

    /**
     * 初始化导航栏
     */
    private void initNaviBar() {

        ViewGroup layoutNavibar = (ViewGroup)findViewById(R.id.layout_navi_bar);
        // With the navigation bar turned off, the whole bar is hidden, and none of the title,
        // colour, mask or close-button settings below are applied.
        if(!pageConfig.isShowNavi()) {
            layoutNavibar.setVisibility(View.GONE);
        } else {

            ImageView ivPopupClose = (ImageView)findViewById(R.id.iv_popup_close);
            TextView tvPopupTitle = (TextView)findViewById(R.id.tv_popup_title);

            //设置标题
            String title = pageConfig.getTitle();
            if(!StringUtils.isEmpty(title))
                tvPopupTitle.setText(title);

            //显示导航栏
            boolean naviShow = pageConfig.isShowNavi();
            if(naviShow == false)
                layoutNavibar.setVisibility(View.GONE);

            //设置网页隐藏在遮罩收起的高度
            if(naviShow) {
                int naviMaskHeight = pageConfig.getNaviMaskHeight();
                // A positive mask height is converted from dp to pixels and applied as a negative
                // top margin, so the top of the page slides up behind the navigation bar. For
                // example, a height of 44 pulls the page up by 44 dp worth of pixels. The new
                // RelativeLayout params start from the web view's current width and height.
                if(naviMaskHeight > 0) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webViewEngine.getSystemWebView().getLayoutParams());
                    int heightDp = AppUtils.dip2px(this, naviMaskHeight);
                    layoutParams.topMargin = -heightDp;
                    webViewEngine.getSystemWebView().setLayoutParams(layoutParams);
                }
            }

            //设置导航栏背景
            String naviBg = pageConfig.getNaviBg();
            // A non-empty background must be a colour string that Color.parseColor accepts, such
            // as "#336699", or that call throws. A custom background also switches the title to
            // opaque white and the close icon to its white variant.
            if(naviBg != null && naviBg.length() > 0) {
                layoutNavibar.setBackgroundColor(Color.parseColor(naviBg));
                tvPopupTitle.setTextColor(0xFFFFFFFF);
                ivPopupClose.setImageResource(R.mipmap.back_white);
            }

            //设置关闭按钮动作
            ivPopupClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Passing null leaves the base class's back handling to decide how the pop
                    // layer closes.
                    backPressed(null);
                }

            });
        }
    }

    @Override
    protected int getPopViewLayout() {
        return R.id.pv_pop_view_container;
    }

}  // class PoplayerActivity
