/*
 * Shows the login page in a web view and turns its callback into the app's logged-in state.
 * initView picks the URL and builds the engine, and initData loads that URL with a Referer header.
 * callbackHandler then saves the returned ids, posts a LoginEvent on the event bus, reopens the
 * page that sent the user here if one is known, and finishes the activity.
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
 * 登录界面实体类
 */
public class LoginActivity extends BaseWebActivity {

    private String LOG_TAG = getClass().getName();
    private String thisUrl = null;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.layout_root_container;
    }

    @Override
    public void initView() {
        super.initView();
        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);
        // The URL registered under the fy_login tag is the default; a non-empty URL in the page
        // config replaces it.
        thisUrl = PageConfigHelper.getUrlByTag("fy_login");
        if (pageConfig.getUrl() != null && pageConfig.getUrl().length() > 0) {
            thisUrl = pageConfig.getUrl();
        }

        SystemWebView wvPopupWebview = (SystemWebView) findViewById(R.id.wv_webview);
        ProgressBar pbWebview = (ProgressBar) findViewById(R.id.pb_webview);
        webViewEngine = new SystemWebViewEngine(this, wvPopupWebview, pbWebview, new JsBridgeImpl());
        ViewGroup webviewContainerLayout = (ViewGroup) findViewById(R.id.layout_webview_container);
        webViewEngine.setViewContainer(webviewContainerLayout);
        webViewEngine.init();
    }

    @Override
    public void initData() {
        super.initData();
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", pageConfig.getReferrerUrl());
        webViewEngine.loadUrl(thisUrl, headers);
    }

    /**
     * 登录结果回调
     */
    @Override
    public void callbackHandler(String action, Map<String, Object> params) {
        // Every callback, whatever its action, is handled as a login result, and the activity
        // finishes once the event is posted.
        super.callbackHandler(action, params);
        int uid = StringUtils.toInt(params.get("uid"));
        String mobilePhone = StringUtils.toString(params.get("mobilephone"));
        // uid, sid and phone number are saved to SpUtils before the LoginEvent is built and
        // posted.
        SpUtils.saveUid(uid);
        SpUtils.saveSid(StringUtils.toString(params.get("sid")));
        SpUtils.setData("sp.mobilephone", mobilePhone);

        LoginEvent event = new LoginEvent();
        event.setUid(uid);
        event.setMobilePhone(mobilePhone);
        // The bridge parses the page's JSON with fastjson, so userGroupTags arrives as a list of
        // tag strings (a JSONArray), or not at all.
        List<String> userGroupTags = (List<String>) params.get("userGroupTags");
        if (userGroupTags != null) {
            event.setUserGroupTags(userGroupTags.toArray(new String[0]));
        }
        event.setAccid(StringUtils.toString(params.get("accid")));
        event.setToken(StringUtils.toString(params.get("token")));

        EventBus.getDefault().post(event);
        // 跳转到发起登录页：the page that sent the user here is reopened, a main tab as tab "main".
        if (pageConfig != null && pageConfig.getReferrerClazz() != null) {
            PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(pageConfig.getReferrerUrl());
            if (PageConfigHelper.isMainTabPage(targetPageConfig.getPageTag())) {
                targetPageConfig.setPageTag("main");
                targetPageConfig.setTabIndex(pageConfig.getTabIndex());
            }
            targetPageConfig.setReferrerClazz(pageConfig.getReferrerClazz());
            ActivityBackStackManager.getInstance().startActivityWrapper(this, pageConfig.getReferrerClazz(), targetPageConfig);
        }
        finish();
    }
}
