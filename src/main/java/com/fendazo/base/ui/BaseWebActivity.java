/*
 * BaseActivity subclass for screens backed by a SystemWebViewEngine, which subclasses assign to
 * webViewEngine. It registers with the default EventBus in initView and unregisters in onDestroy.
 * It runs script-callback events in the web view when their tag matches this page, and shows push
 * messages as a pop view while the activity is in the foreground. refresh() either reloads the
 * current page or navigates to the page config URL.
 */
package com.fendazo.base.ui;

import android.view.ViewGroup;

import com.fendazo.app.widget.dialog.ActionCallback;
import com.fendazo.app.widget.dialog.DialogHelper;
import com.fendazo.app.widget.dialog.PopViewBean;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.event.PushMessageEvent;
import com.fendazo.base.event.WebViewCallbackEvent;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.OnLocalViewCallbackListener;
import com.fendazo.base.webview.SystemWebViewEngine;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseWebActivity extends BaseActivity implements OnLocalViewCallbackListener {
    public static String LOG_TAG = BaseWebActivity.class.getName();

    protected SystemWebViewEngine webViewEngine;

    public SystemWebViewEngine getWebViewEngine() {
        return webViewEngine;
    }

    @Override
    protected void initView() {
        // 1. 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void refresh() {
        // webViewEngine is dereferenced without a check, so it must be assigned before refresh can
        // run.
        String oldUrl = webViewEngine.getUrl();
        String newUrl = pageConfig.getUrl();
        // An empty config URL leaves the page alone. Example: while showing "a", config "b" loads
        // "b", and config "a" reloads the page. History is cleared in both cases, so back
        // navigation inside the web view cannot return to the earlier page.
        if (!StringUtils.isEmpty(newUrl)) {
            // 加载新地址
            if (!newUrl.equals(oldUrl)) {
                webViewEngine.loadUrl(newUrl);
            } else {    // 刷新页面
                webViewEngine.refresh();
            }
            webViewEngine.clearHistory();
        }
    }

    /**
     * web页面web回调通知
     */
    @Subscribe
    public void onWebViewCallback(WebViewCallbackEvent event) {
        Logger.i(LOG_TAG, "【JS回调】Event触发");
        String tag = null;
        if (getPageConfig() != null) {
            tag = getPageConfig().getPageTag();
        }
        // Runs only if this page has a tag and the event's tag equals it or is "all"; a page with
        // no tag ignores even "all" events.
        if (tag != null && event.getTag() != null && (tag.equals(event.getTag()) || "all".equals(event.getTag()))) {
            String funcStr = event.getFunctionNameAndParams();
            Logger.i(LOG_TAG, String.format("当前窗口Tag=%s，发送的Tag=%s，【JS回调】执行：%s", tag, event.getTag(), funcStr));
            if (webViewEngine != null) {
                getWebViewEngine().loadUrl(funcStr);
            }
        }
    }

    /**
     * 推送消息回调通知
     */
    @Subscribe
    public void onPushMessageCallback(PushMessageEvent event) {
        final String pageTag = getPageConfig() != null ? getPageConfig().getPageTag() : null;
        // Messages are dropped for destroyed activities and for those in the background, and also
        // when the extras are null.
        if (!isDestroyed() && !isBackground()) {
            Map mapExtras = event.getExtras();
            String content = event.getMessage();
            String title = event.getTitle();
            if (mapExtras != null) {
                final String pageTags4DisplayMsg = StringUtils.toString(mapExtras.get("pageTags4DisplayMsg"));
                // This is a substring test, so a page tag that appears inside a longer tag in the
                // list also matches.
                if (pageTag == null || pageTags4DisplayMsg == null || !pageTags4DisplayMsg.contains(pageTag)) {
                    return;
                }

                Logger.i(LOG_TAG, "显示pou view=" + pageTag);

                // 跳转地址
                final String targetUrl = StringUtils.toString(mapExtras.get("targetUrl"));
                String iconUrl = StringUtils.toString(mapExtras.get("userAvatar"));
                int duration = StringUtils.toInt(mapExtras.get("duration"));

                iconUrl = ImageUtils.formatImageUrl(iconUrl, "!SQ120");

                // Subclasses override getPopViewLayout to supply the id of the view that the pop
                // view is placed in.
                ViewGroup rootView = (ViewGroup) findViewById(getPopViewLayout());
                PopViewBean popViewBean = new PopViewBean()
                        .setDisplayType(PopViewBean.DIALOG_POP_LEFT_TOP)
                        .setTitle(title).setContent(content).setIconUrl(iconUrl).setTargetUrl(targetUrl)
                        .setOffsetX(5).setOffsetY(100).setHeight(40).setDuration(duration);

                DialogHelper.createPopView(rootView, popViewBean, new ActionCallback<PopViewBean>() {
                    @Override
                    public void callback(PopViewBean data) {
                        // Tapping a pop view with a target URL opens PoplayerActivity with the
                        // page config matched to that URL; an empty URL does nothing.
                        if (!StringUtils.isEmpty(data.getTargetUrl())) {
                            PageConfigBean pageConfigBean = PageConfigHelper.matchPageConfig(data.getTargetUrl());
                            ActivityBackStackManager.getInstance().startActivityWrapper(BaseWebActivity.this, PoplayerActivity.class.getName(), pageConfigBean);
                        }
                    }
                });
            }
        }
    }

    /**
     * 弹出视图
     */
    protected int getPopViewLayout() {
        return 0;
    }

    /**
     * Callback触发
     */
    @Override
    public void callbackHandler(String functionName, Map<String, Object> params) {

    }


    //------------------------------------------------------------------------------
    //  Activity 生命周期处理
    //------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        if (webViewEngine != null) {
            // The engine's paused state follows the activity's resume and pause; the null check
            // covers subclasses that have not created an engine.
            webViewEngine.setPaused(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewEngine != null) {
            webViewEngine.setPaused(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (webViewEngine != null) {
            webViewEngine.destroy();
        }
    }
}
