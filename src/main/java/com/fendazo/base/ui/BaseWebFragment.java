/*
 * Loads a configured web page into a SystemWebViewEngine that a subclass creates, and ties that
 * engine to the fragment lifecycle: it pauses and resumes the engine and destroys it in onDestroy.
 * The fragment joins the default EventBus in onCreate and leaves it in onDestroy. While registered
 * it receives two events: JS callback events, which it replays into its own page when the tag
 * matches, and push messages, which it shows as a pop view on the visible page.
 */
package com.fendazo.base.ui;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Web Fragment基类，继承基础功能的BaseFragment，具备网页弹窗等基础功能
 */
public abstract class BaseWebFragment extends BaseFragment implements OnLocalViewCallbackListener {

    @Override
    protected String LOG_TAG() {
        return BaseWebFragment.class.getName();
    }

    /**
     * Stays null until a subclass assigns it while building its view; initData, onResume, onPause
     * and onDestroy skip their engine work while it is null.
     */
    protected SystemWebViewEngine webViewEngine = null;

    public SystemWebViewEngine getWebViewEngine() {
        return webViewEngine;
    }

    /**
     * Time of the last back press that came more than 300 ms after the stored time. It starts at
     * 0, so the first press always updates it.
     */
    private long mWebViewEngineExitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays registered until onDestroy, so both @Subscribe handlers get events even while the
        // fragment is hidden; onPushMessageCallback filters that case itself.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Nothing is loaded when no engine exists or the configured URL is empty. Otherwise the
        // configured referrer is sent as the Referer header.
        if (webViewEngine != null) {
            String url = pageConfig.getUrl();
            Logger.i(LOG_TAG(), "加载URL：" + url);
            if (!StringUtils.isEmpty(url)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", pageConfig.getReferrerUrl());
                webViewEngine.loadUrl(url, headers);
            }
        }
    }

    @Override
    public void refresh() {
        String oldUrl = webViewEngine.getUrl();
        String newUrl = pageConfig.getUrl();
        // Main tab pages reload whatever the engine currently shows, using newUrl only as a
        // non-empty guard. Other pages navigate to newUrl when it differs from the engine's
        // current URL, and reload otherwise. In both cases history is then cleared, so back cannot
        // return to pages from before the refresh.
        if (PageConfigHelper.isMainTabPage(getPageConfig().getPageTag())) {
            if (!StringUtils.isEmpty(newUrl)) {
                webViewEngine.refresh();
                webViewEngine.clearHistory();
            }
        } else {
            if (!StringUtils.isEmpty(newUrl)) {
                if (!newUrl.equals(oldUrl)) {
                    webViewEngine.loadUrl(newUrl);
                } else {
                    webViewEngine.refresh();
                }
                webViewEngine.clearHistory();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.i(LOG_TAG, getTag() + "：执行回退处理");
        if (webViewEngine != null)
            Logger.i(LOG_TAG, "当前URL：" + webViewEngine.getUrl());
        //300毫秒内的重复回退不更新回退时间
        if (System.currentTimeMillis() - mWebViewEngineExitTime <= 300)
            return super.onBackPressed();
        // Reached only after more than 300 ms since the stored time. For example, presses at 1000,
        // 1200 and 1400 ms update the time at 1000 and 1400 but not at 1200. Every press is still
        // passed to super.onBackPressed.
        mWebViewEngineExitTime = System.currentTimeMillis();
        return super.onBackPressed();
    }

    /**
     * No-op default for OnLocalViewCallbackListener; subclasses override it to act on results
     * coming back from the page.
     */
    @Override
    public void callbackHandler(String action, Map<String, Object> params) {

    }

    /**
     * 基础网页回调事件，所有网页弹窗相关基类继承统一实现回调处理动作
     */
    @Subscribe
    public void onWebViewCallback(WebViewCallbackEvent event) {
        Logger.i(LOG_TAG, "【JS回调】Event触发");
        //如果当前窗口Tag与事件发送Tag相同，或者页面Tag为all
        if (getTag() != null && event.getTag() != null && (getTag().equals(event.getTag()) || "all".equals(event.getTag()))) {
            // Runs only when both tags are non-null and the event names this fragment's tag or the
            // broadcast tag "all". The function string goes to loadUrl unchanged, so it must
            // already be a form the engine can load.
            String funcStr = event.getFunctionNameAndParams();
            Logger.i(LOG_TAG(), String.format("当前窗口Tag=%s，发送的Tag=%s，【JS回调】执行：%s", getTag(), event.getTag(), funcStr));
            if (webViewEngine != null) {
                getWebViewEngine().loadUrl(funcStr);
            }
        }
    }

    /**
     * 基础推送回调消息，所有网页弹窗相关基类继承统一实现推送消息的处理动作
     */
    @Subscribe
    public void onPushMessageCallback(PushMessageEvent event) {
        String pageTag = getPageConfig().getPageTag();
        // Pushes are dropped while the fragment is hidden, detached or in the background, so only
        // the visible page shows the pop view.
        if (isHidden() || isDetached() || isBackground()) return;
        Map mapExtras = event.getExtras();
        String content = event.getMessage();
        String title = event.getTitle();
        if (null != mapExtras) {
            String pageTags4DisplayMsg = StringUtils.toString(mapExtras.get("pageTags4DisplayMsg"));
            // This is a substring test, not an exact tag match: a list "home,detail" shows the pop
            // view on a page tagged "home" and also on one tagged "ome".
            if (pageTags4DisplayMsg != null && pageTag != null && pageTags4DisplayMsg.contains(pageTag)) {
                Logger.i(LOG_TAG(), "显示pou view=" + pageTag);
                String targetUrl = StringUtils.toString(mapExtras.get("targetUrl"));
                String iconUrl = StringUtils.toString(mapExtras.get("userAvatar"));
                int duration = StringUtils.toInt(mapExtras.get("duration"));
                iconUrl = ImageUtils.formatImageUrl(iconUrl, "!SQ120");
                // The parent for the pop view comes from getPopViewLayout, looked up inside this
                // fragment's root view.
                ViewGroup rootView = (ViewGroup) mView.findViewById(getPopViewLayout());
                PopViewBean popViewBean = new PopViewBean()
                        .setDisplayType(PopViewBean.DIALOG_POP_LEFT_TOP)
                        .setTitle(title)
                        .setContent(content)
                        .setIconUrl(iconUrl)
                        .setTargetUrl(targetUrl)
                        .setOffsetX(5)
                        .setOffsetY(100)
                        .setHeight(40)
                        .setDuration(duration);

                DialogHelper.createPopView(rootView, popViewBean, new ActionCallback<PopViewBean>() {
                    @Override
                    public void callback(PopViewBean params) {
                        // A tap opens the target in PoplayerActivity, using the page config
                        // matched from that URL; an empty target URL makes the tap do nothing.
                        if (!StringUtils.isEmpty(params.getTargetUrl())) {
                            PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(params.getTargetUrl());
                            ActivityBackStackManager.getInstance().startActivityWrapper(getActivity(), PoplayerActivity.class.getName(), targetPageConfig);
                        }
                    }
                });
            }
        }
    }

    /**
     * The base returns 0; pages that show push pop views override it to return the id of their pop
     * view container.
     */
    protected int getPopViewLayout() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming and pausing the engine follows the fragment's own lifecycle and is skipped
        // while no engine exists.
        if (webViewEngine != null) {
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
    public void onDestroy() {
        super.onDestroy();

        // Unregistering comes first, so events posted after this point no longer reach a fragment
        // whose engine is being destroyed.
        EventBus.getDefault().unregister(this);

        if (webViewEngine != null) {
            webViewEngine.destroy();
        }
    }
}
