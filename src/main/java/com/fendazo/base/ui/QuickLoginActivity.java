/*
 * Hosts the quick-login web page and turns its login callback into stored session data and a login
 * event. initView chooses the URL, preferring pageConfig's URL over the one registered under the
 * "fy_quick_login" tag, and builds the web engine. initData then loads that URL with a Referer
 * header. When the page calls back, the uid, sid and phone number are saved and a LoginEvent is
 * posted on EventBus. The referring page is then reopened if one is known, and this screen
 * finishes.
 */
package com.fendazo.base.ui;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fendazo.base.R;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.event.LoginEvent;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 快捷登陆页
 */
public class QuickLoginActivity extends BaseWebActivity {

    /**
     * Chosen in initView and loaded in initData, so initView must run first.
     */
    private String thisUrl = null;
    private String LOG_TAG = getClass().getName();

    @Override
    public int getLayout() {
        return R.layout.activity_quick_login;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.layout_root_container;
    }
    /**
     * 用于初始化界面布局
     */
    @Override
    public void initView() {
        super.initView();

        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);

        //获取登陆页面网址
        thisUrl = PageConfigHelper.getUrlByTag("fy_quick_login");

        // A non-empty configured URL overrides the tag lookup; otherwise the tagged URL stays.
        if(pageConfig.getUrl() != null && pageConfig.getUrl().length() > 0)
            thisUrl = pageConfig.getUrl();

        //初始化WebView相关
        SystemWebView wvPopupWebview = (SystemWebView)findViewById(R.id.wv_webview);
        ProgressBar pbWebview = (ProgressBar)findViewById(R.id.pb_webview);
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebview, pbWebview, new JsBridgeImpl());
        ViewGroup webviewContainerLayout = (ViewGroup)findViewById(R.id.layout_webview_container);
        webViewEngine.setViewContainer(webviewContainerLayout);
        webViewEngine.init();

    }

    @Override
    public void initData() {
        super.initData();

        //加载登陆页面
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", pageConfig.getReferrerUrl());
        webViewEngine.loadUrl(thisUrl, headers);
    }

    /**
     * 接收JS回调事件
     * @param methodName JS回调方法名
     * @param params 回调参数Key-Value映射
     */
    @Override
    public void callbackHandler(String methodName, Map<String, Object> params) {

        // Every JavaScript callback is treated as a login result, whatever methodName is. Missing
        // keys reach the StringUtils conversions as null.
        super.callbackHandler(methodName, params);

        int uid = StringUtils.toInt(params.get("uid"));
        String mobilePhone = StringUtils.toString(params.get("mobilephone"));

        //保存到SP
        SpUtils.saveUid(uid);
        SpUtils.saveSid(StringUtils.toString(params.get("sid")));

        SpUtils.setData("sp.mobilephone", mobilePhone);

        //发送登陆成功事件
        LoginEvent event = new LoginEvent();

        event.setUid(uid);
        event.setMobilePhone(mobilePhone);

        Object obj;
        obj = params.get("userGroupTags");
        // userGroupTags is set only when present; fastjson gives it as a list (JSONArray) of tag
        // strings.
        if(obj != null)
            event.setUserGroupTags(((List<String>) obj).toArray(new String[0]));

        event.setAccid(StringUtils.toString(params.get("accid")));
        event.setToken(StringUtils.toString(params.get("token")));

        EventBus.getDefault().post(event);

        //跳转到发起登录页
        if(pageConfig != null && pageConfig.getReferrerClazz() != null) {

            // The referrer URL is matched back to its page configuration so the target page can be
            // rebuilt.
            PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(pageConfig.getReferrerUrl());

            //判断tabs页面
            if (PageConfigHelper.isMainTabPage(targetPageConfig.getPageTag())) {
                targetPageConfig.setPageTag("main");
                targetPageConfig.setTabIndex(pageConfig.getTabIndex());
            }

            //带上来源页面类
            targetPageConfig.setReferrerClazz(pageConfig.getReferrerClazz());

            //返回来源页面
            ActivityBackStackManager.getInstance().startActivityWrapper(this, pageConfig.getReferrerClazz(), targetPageConfig);
        }

        // Finishes whether or not a referring page was reopened.
        finish();
    }


}  // class QuickLoginActivity
