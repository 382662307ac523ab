/*
 * Hosts a payment page in a fragment and reports its outcome on the event bus. initView styles the
 * title bar from the page config and builds a web engine that does not open new windows; the base
 * class then loads the configured URL. When the view is destroyed, a PayResultEvent is posted
 * carrying whatever result setPayResult stored, or a cancel result if none was set.
 */
package com.fendazo.base.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.pay.PayResultEvent;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.IJsBridge;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付窗口实体类
 */
public class PayFragment extends BaseWebFragment {
    @Override
    public String LOG_TAG() {
        return PayFragment.class.getName();
    }

    /**
     * Null until setPayResult is called. onDestroyView reads it to pick the result to post, so it
     * must be set before the view is torn down.
     */
    private CommonEnum.PayResultEnum payResult = null;

    public void setPayResult(CommonEnum.PayResultEnum payResult) {
        this.payResult = payResult;
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_pay,container,false);
        ViewGroup layoutPopTitle = (ViewGroup) mView.findViewById(R.id.layout_popup_title);
        ImageView ivPopupClose = (ImageView) mView.findViewById(R.id.iv_popup_close);
        TextView tvPopupTitle = (TextView) mView.findViewById(R.id.tv_popup_title);
        String title = pageConfig.getTitle();
        if (!StringUtils.isEmpty(title)) tvPopupTitle.setText(title);

        boolean naviShow = pageConfig.isShowNavi();//是否显示标题栏
        if (!naviShow) {
            layoutPopTitle.setVisibility(View.GONE);
        }

        String naviBg = pageConfig.getNaviBg();
        if (naviBg != null && naviBg.length() > 0) {
            layoutPopTitle.setBackgroundColor(Color.parseColor(naviBg));
            tvPopupTitle.setTextColor(Color.WHITE);
            ivPopupClose.setImageResource(R.mipmap.back_white);
        }
        ivPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        SystemWebView wvPopupWebView = (SystemWebView) mView.findViewById(R.id.wv_webview);
        ProgressBar pbPopupWebViewProgressbar = (ProgressBar) mView.findViewById(R.id.pb_webview);

        //构造JSBridge对象
        IJsBridge jsBridgeWrapper = new JsBridgeImpl();
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebView, pbPopupWebViewProgressbar, jsBridgeWrapper);
        ViewGroup webViewContainerLayout = (ViewGroup) mView.findViewById(R.id.layout_webview_container);
        // New-window opening is switched off before init, so the setting is in place when the
        // engine initialises.
        webViewEngine.setOpenNewWindow(false);
        webViewEngine.setViewContainer(webViewContainerLayout);
        webViewEngine.init();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PayResultEvent event=null;
        // One PayResultEvent is posted every time the view is destroyed: the stored result, or
        // result_cancel's code and message when none was set, so leaving without a result reads as
        // a cancellation.
        if(payResult!=null){
            event=new PayResultEvent(payResult.getCode(),payResult.getMsg());
        }else{
            event=new PayResultEvent(CommonEnum.PayResultEnum.result_cancel.getCode(),CommonEnum.PayResultEnum.result_cancel.getMsg());
        }
        EventBus.getDefault().post(event);
    }
}
