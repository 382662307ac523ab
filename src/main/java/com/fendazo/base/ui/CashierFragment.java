/*
 * Shows a cashier page in a fragment and hands payment results back to that page. initView styles
 * the title bar from the page config and creates the web engine, which BaseWebFragment then loads.
 * onPayCallback takes a PayResultEvent from the event bus, toasts its message and passes the event
 * as JSON to the page's payCallBack function. toJsStringLiteral makes that JSON fit inside a
 * single-quoted JavaScript string.
 */
package com.fendazo.base.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.R;
import com.fendazo.base.pay.PayResultEvent;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.IJsBridge;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;

import org.greenrobot.eventbus.Subscribe;

/**
 * 收银台窗口实体类
 */
public class CashierFragment  extends BaseWebFragment {
    @Override
    public String LOG_TAG() {
        return CashierFragment.class.getName();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_cashier,container,false);
        ViewGroup layoutPopTitle = (ViewGroup) mView.findViewById(R.id.layout_popup_title);
        ImageView ivPopupClose = (ImageView) mView.findViewById(R.id.iv_popup_close);
        TextView tvPopupTitle = (TextView) mView.findViewById(R.id.tv_popup_title);
        SystemWebView wvPopupWebView = (SystemWebView) mView.findViewById(R.id.wv_webview);

        String title = pageConfig.getTitle();
        if (!StringUtils.isEmpty(title)) tvPopupTitle.setText(title);

        boolean naviShow = pageConfig.isShowNavi();//是否显示标题栏
        if (!naviShow) {
            layoutPopTitle.setVisibility(View.GONE);
        }
        if (naviShow) {
            int naviMaskHeight = pageConfig.getNaviMaskHeight();
            // With the bar shown, a positive mask height pulls the web view up so its top sits
            // under the bar. For example, 20 gives a top margin of minus dip2px(20) pixels.
            if (naviMaskHeight > 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wvPopupWebView.getLayoutParams());
                int heightDp = AppUtils.dip2px(getContext(), naviMaskHeight);
                layoutParams.topMargin = -heightDp;
                wvPopupWebView.setLayoutParams(layoutParams);
            }
        }
        String naviBg = pageConfig.getNaviBg();
        if (naviBg != null && naviBg.length() > 0) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // value needs a form such as #RRGGBB. A custom background also switches to white title
            // text and the white back icon.
            layoutPopTitle.setBackgroundColor(Color.parseColor(naviBg));
            tvPopupTitle.setTextColor(Color.WHITE);
            ivPopupClose.setImageResource(R.mipmap.back_white);
        }
        ivPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through the fragment's back handling rather than closing the
                // window outright.
                backPressed();
            }
        });
        ProgressBar pbPopupWebViewProgressbar = (ProgressBar) mView.findViewById(R.id.pb_webview);

        //构造JSBridge对象
        IJsBridge jsBridgeWrapper = new JsBridgeImpl();
        // Assigning the inherited field here is what lets BaseWebFragment.initData load the
        // configured URL; while it is null nothing loads.
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebView, pbPopupWebViewProgressbar, jsBridgeWrapper);
        ViewGroup webViewContainerLayout = (ViewGroup) mView.findViewById(R.id.layout_webview_container);
        webViewEngine.setViewContainer(webViewContainerLayout);
        webViewEngine.init();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 支付收银台界面回调
     */
    @Subscribe
    public void onPayCallback(PayResultEvent event) {
        event.getResult_code();
        String resultMsg = event.getResult_msg();
        MyToast.show(resultMsg);
        String eventStr = JSON.toJSONString(event);
        // The JSON is escaped so quotes or line breaks in it cannot end the single-quoted argument
        // early. For example, a message it's arrives as it\'s inside payCallBack('...').
        String function = "javascript:payCallBack('" + toJsStringLiteral(eventStr) + "')";
        getWebViewEngine().loadUrl(function);
    }

    private static String toJsStringLiteral(String value) {
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
