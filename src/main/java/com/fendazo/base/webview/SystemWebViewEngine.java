/*
 * Drives one SystemWebView for a BaseWebActivity or BaseWebFragment. init applies the settings,
 * adds the "jskit" script interface and a download handler, and builds a filter chain (scheme
 * filter, then page-config filter) that other code fetches through getFilterChain. The page
 * lifecycle callbacks swap loading and error overlays inside the view container, which
 * setViewContainer must supply before any page starts. Both overlays are created once and moved in
 * and out of that container on every load. openWindow turns matched page configs into native
 * screens, and the email, dial and browser helpers launch system intents from the owning activity.
 */
package com.fendazo.base.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.DownloadManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.support.TaskFinishCallback;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.BaseWebActivity;
import com.fendazo.base.ui.BaseWebFragment;
import com.fendazo.base.ui.CashierActivity;
import com.fendazo.base.ui.ExternalDomainActivity;
import com.fendazo.base.ui.IBackHomeListener;
import com.fendazo.base.ui.IRefreshListener;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.ui.QuickLoginActivity;
import com.fendazo.base.ui.VideoH5Activity;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.widget.ErrorPageView;
import com.fendazo.base.widget.LoadingPageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemWebViewEngine
{
    /**
     * The activity used for every intent and for building the loading and error views. The
     * fragment constructor takes it from getActivity(), so the fragment must already be attached.
     */
    protected BaseActivity context = null;
    /**
     * The owning activity or fragment. onPageError checks it for IRefreshListener so the error
     * page's retry can refresh it.
     */
    protected Object parent = null;
    private SystemWebView systemWebView;
    private VirtualFilterChain filterChain;
    private ProgressBar webViewProgressBar;
    protected IJsBridge jsBridgeWrapper = null;
    private String LOG_TAG = this.getClass().getName();
    protected OnLocalViewCallbackListener localViewCallbackListener;
    private ViewGroup viewContainer;
    /**
     * Built on first use and reused for every later page. Each is detached from its old parent
     * before being added again, because addView rejects a child that already has a parent.
     */
    private View loadingView,errorView;

    /**
     * When false, WebViewLocalFilter passes URLs that match a page config to the next filter
     * instead of opening a new screen.
     */
    private boolean openNewWindow = true;

    /**
     * The activity serves as parent, view-callback listener and context at once, and the bridge is
     * handed this engine so it can reach back into it.
     */
    public SystemWebViewEngine(BaseWebActivity activity, WebView webview, ProgressBar webViewProgressBar, IJsBridge jsBridgeWrapper)
    {
        parent = activity;
        localViewCallbackListener = activity;
        context = (BaseActivity) activity;
        systemWebView = (SystemWebView) webview;
        this.webViewProgressBar = webViewProgressBar;

        this.jsBridgeWrapper = jsBridgeWrapper;
        jsBridgeWrapper.setWebViewEngine(this);
    }

    public SystemWebViewEngine(BaseWebFragment fragment, WebView webview, ProgressBar webViewProgressBar, IJsBridge jsBridgeWrapper)
    {
        parent = fragment;
        // Throws ClassCastException unless the fragment implements OnLocalViewCallbackListener.
        localViewCallbackListener = (OnLocalViewCallbackListener) fragment;
        context = (BaseActivity) fragment.getActivity();
        systemWebView = (SystemWebView) webview;
        this.webViewProgressBar = webViewProgressBar;
        this.jsBridgeWrapper = jsBridgeWrapper;
        jsBridgeWrapper.setWebViewEngine(this);
    }

    /**
     * Must run before the first load: until then no settings, script interface or download handler
     * are applied, and getFilterChain returns null.
     */
    public void init()
    {
        initWebViewSettings(systemWebView);
        exposeJsInterface();

        systemWebView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Logger.d(LOG_TAG, "onDownloadStart[url:" + url + " 类型：" + mimetype);
                // A fresh DownloadManager is made for each download. Once the file is saved, its
                // path is shown in a toast and handed to AppUtils.openFile.
                DownloadManager downloadManager = new DownloadManager(context, new TaskFinishCallback() {
                    @Override
                    public void finish(Object downloaded) {
                        String path = "已下载到："+downloaded.toString();
                        MyToast.show(path);
                        AppUtils.openFile(context, downloaded.toString());
                    }
                });

                downloadManager.downloadFile(url);
            }
        });

        // The field is declared as SystemWebView, so this test is false only when the view is
        // null.
        if(systemWebView instanceof SystemWebView)
        {
            systemWebView.init(this);
        }

        // Order matters: the scheme filter sees each URL first, so tel, mailto and tmast links are
        // handled before WebViewLocalFilter tries page-config matching.
        List<WebViewFilter> filterList = new ArrayList<>();
        filterList.add(new WebViewSchemaFilter());
        filterList.add(new WebViewLocalFilter());

        filterChain = new VirtualFilterChain(filterList);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(WebView webView)
    {
        // Zero leaves the initial zoom to the WebView's own default rather than a fixed
        // percentage.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();

        // Appends a suffix carrying the app's versionName to the stock agent string; e.g.
        // versionName 2.3.1 gives a suffix ending in /2.3.1. When package info is missing, the
        // suffix ends with an empty version.
        String ua = settings.getUserAgentString();
        String appVersion = "";

        PackageInfo pi = AppUtils.getPackageInfo(ApplicationContext.getContext());
        if(pi != null)
        {
            appVersion = pi.versionName;
        }

        String customUserAgent = String.format(" android/fybanks/%s",appVersion);
        ua += customUserAgent;
        settings.setUserAgentString(ua);

        settings.setJavaScriptEnabled(true);

        // Compatibility mode lets an HTTPS page load some plain HTTP content, such as images,
        // which the stricter default on API 21+ blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSaveFormData(false);

        // Pages loaded from file URLs may read neither other file URLs nor content from other
        // origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // Lets pages start audio and video without a tap first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Remote debugging of page content is enabled only outside the production environment.
            if(Constants.isProductEnv)
            {
                WebView.setWebContentsDebuggingEnabled(false);
            }
            else
            {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // An app-private directory shared by the Web SQL database and the geolocation permission
        // store.
        String databasePath = webView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
        // WebSettings.setAppCache* (5 MB AppCache in databasePath) is gone since API 33.
    }

    private void exposeJsInterface()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Logger.d(LOG_TAG, "Disabled addJavascriptInterface() bridge since Android version is old.");
        }
        else
        {
            SystemExposedJsKit exposedJsApi = new SystemExposedJsKit(this);
            systemWebView.addJavascriptInterface(exposedJsApi, "jskit");
        }
    }

    public void loadUrl(String url)
    {
        systemWebView.loadUrl(url);
    }

    public void loadUrl(String url,Map<String, String> additionalHttpHeaders)
    {
        systemWebView.loadUrl(url,additionalHttpHeaders);
    }


    /**
     * Hides the page and shows the loading view filling the container (-1 is MATCH_PARENT for both
     * sides). viewContainer must already be set.
     */
    public void onPageStarted(WebView webView)
    {
        systemWebView.setVisibility(View.INVISIBLE);
        if(loadingView == null)
        {
            loadingView = LoadingPageView.getLoadingView(context);
        }
        else
        {
            if(loadingView.getParent() != null)
            {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
        }

        LoadingPageView.start(loadingView);
        viewContainer.addView(loadingView,-1,-1);
    }

    public void onPageError(WebView webView)
    {
        systemWebView.setVisibility(View.INVISIBLE);

        //首页中刷新使用
        final IRefreshListener refreshListener = (parent instanceof IRefreshListener) ? (IRefreshListener) parent : null;


        if(loadingView != null)
        {
            loadingView.setVisibility(View.GONE);

            if(loadingView.getParent() != null)
            {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
        }

        if(errorView == null)
        {
            // Retry refreshes the parent when it supports that, then shows the WebView again and
            // removes the error page. For other parents, retry only reveals the current page.
            errorView = ErrorPageView.getErrorView(context,new OnActionCallback() {
                @Override
                public void callback() {
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                    systemWebView.setVisibility(View.VISIBLE);
                    if (errorView.getParent() != null) {
                        ((ViewGroup) errorView.getParent()).removeView(errorView);
                    }
                }
            });
        }
        else
        {
            if(errorView.getParent() != null)
            {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
        }
        viewContainer.addView(errorView,-1,-1);


    }

    /**
     * The error view is left in place here; only its retry action removes it.
     */
    public void onPageFinished(WebView webView)
    {
        systemWebView.setVisibility(View.VISIBLE);

        if(loadingView != null)
        {
            LoadingPageView.stop(loadingView);

            if(loadingView.getParent() != null)
            {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
        }
    }

    /**
     * Reveals the page early once progress passes 30: 25 keeps the loading view, while 31 removes
     * it, so onPageFinished may find it already detached. The bar hides at 100 and reappears at
     * the next value below 100.
     */
    public void progressChanged(int newProgress)
    {
        if(newProgress > 30)
        {
            systemWebView.setVisibility(View.VISIBLE);

            if(loadingView != null)
            {
                loadingView.setVisibility(View.GONE);

                if(loadingView.getParent() != null)
                {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
            }
        }

        if(webViewProgressBar != null)
        {
            if(newProgress==100)
            {
                webViewProgressBar.setVisibility(View.INVISIBLE);
            }
            else
            {
                if(View.INVISIBLE == webViewProgressBar.getVisibility())
                {
                    webViewProgressBar.setVisibility(View.VISIBLE);
                }

                webViewProgressBar.setProgress(newProgress);
            }
        }
    }

    public String getUrl()
    {
        return systemWebView.getUrl();
    }

    /**
     * The view is detached from its parent before destroy(), because a WebView must leave the view
     * hierarchy first. clearCache(true) also drops disk files, and that cache is shared by every
     * WebView in the app.
     */
    public void destroy()
    {
        if(systemWebView != null)
        {
            systemWebView.stopLoading();
            systemWebView.clearCache(true);
            systemWebView.clearHistory();

            ((ViewGroup)systemWebView.getParent()).removeView(systemWebView);

            systemWebView.destroy();
        }
    }

    public void stopLoading()
    {
        systemWebView.stopLoading();
    }

    public void clearCache()
    {
        systemWebView.clearCache(true);
    }

    public void clearHistory()
    {
        systemWebView.clearHistory();
    }

    public boolean canGoBack()
    {
        return systemWebView.canGoBack();
    }

    /**
     * Returns true only when a history step was taken, and false when there is nothing to go back
     * to.
     */
    public boolean goBack()
    {
        boolean result = false;
        if(systemWebView.canGoBack())
        {
            systemWebView.goBack();
            result = true;
        }

        return result;
    }

    /**
     * pauseTimers and resumeTimers act on the JavaScript timers and layout of every WebView in the
     * process, not only this one, so pause and resume calls should come in pairs.
     */
    public void setPaused(boolean value)
    {
        if(value)
        {
            systemWebView.onPause();
            systemWebView.pauseTimers();
        }
        else
        {
            systemWebView.onResume();
            systemWebView.resumeTimers();
        }
    }

    public String getTitle()
    {
        return systemWebView.getTitle();
    }

    /**
     * Parses "receivers|subject|attachment", with receivers separated by commas; fields after the
     * third are ignored. split drops trailing empty fields, so "r1,r2||" gives only receivers r1
     * and r2, while "r1||doc" gives an empty subject (sent as a single space) and the attachment
     * address "doc". Without an attachment the chooser opens at once; otherwise it opens only
     * after the download finishes.
     */
    public void sendEmailTo(String content)
    {
        String[] arrContent = content.split("\\|");
        String receiver = null;
        String mailTitle = null;
        String attachFile = null;//附件

        if(arrContent.length >= 3)
        {
            receiver = arrContent[0];
            mailTitle = arrContent[1];
            attachFile = arrContent[2];
        }
        else if(arrContent.length >= 2)
        {
            receiver = arrContent[0];
            mailTitle = arrContent[1];
        }
        else
        {
            receiver = arrContent[0];
        }

        String[] receivers = receiver.split(",");
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receivers);

        String mySubject = " ";

        if(!StringUtils.isEmpty(mailTitle))
        {
            mySubject = mailTitle;
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);

        if(StringUtils.isEmpty(attachFile))//无附件
        {
            context.startActivity(Intent.createChooser(emailIntent, "邮件发送"));
        }
        else
        {
            //先下载附件
            final DownloadManager attachFileManager = new DownloadManager(context, new TaskFinishCallback() {
                @Override
                public void finish(Object o)
                {
                    String lacalAttachFile = o.toString();
                    Logger.i(LOG_TAG,"附件地址："+lacalAttachFile);
                    // Shared through the app's FileProvider: a file:// address may not leave the app.
                    emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), new File(lacalAttachFile)));
                    // getUriForFile above throws IllegalArgumentException unless the file lies
                    // under a path the provider declares with the package name as its authority.
                    // This grant lets the chosen mail app read the resulting content URI.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(Intent.createChooser(emailIntent, "邮件发送"));
                }
            });

            attachFileManager.downloadFile(attachFile);

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
     * so no call permission is needed.
     */
    public void sendCallTo(Uri phoneNumber)
    {
        final Intent telIntent = new Intent(Intent.ACTION_DIAL);
        telIntent.setData(phoneNumber);

        context.startActivity(telIntent);
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI;
     * WebViewSchemaFilter wraps the tmast case to catch it.
     */
    public void openBrowser(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Reads the current page config from the active fragment if there is one, otherwise from the
     * activity, and records it as the target's referrer. Tags are tested in order and the first
     * match wins, so each screen tested earlier takes precedence over the ones below it; any other
     * tag opens PoplayerActivity.
     */
    public void openWindow(PageConfigBean targetPageConfig)
    {
        PageConfigBean pageConfig = null;
        if(getContext().getActiveFragment() != null)
        {
            pageConfig = getContext().getActiveFragment().getPageConfig();
        }
        else
        {
            pageConfig = getContext().getPageConfig();
        }

        targetPageConfig.setReferrerUrl(pageConfig.getUrl());
        targetPageConfig.setReferrerClazz(context.getClass().getName());

        String activeTag = pageConfig.getPageTag();
        String targetTag = targetPageConfig.getPageTag();

        if(StringUtils.isMatch("fy_login", targetTag)) {

            ActivityBackStackManager.getInstance().startActivityWrapper(context, LoginActivity.class.getName(),targetPageConfig);

            //通过url中的参数来决定
            boolean isCheckBefore = "1".equals(StringUtils.getUrlParam(targetPageConfig.getUrl(),"checkBefore"));
            if (!PageConfigHelper.isMainTabPage(activeTag) && !isCheckBefore)
            {
                context.finish();
            }
        }
        else if(StringUtils.isMatch("fy_quick_login", targetTag))
        {
            // When coming from the login page, the quick-login screen inherits that page's
            // referrer and tab index instead of pointing back at login.
            if(StringUtils.isMatch("fy_login",activeTag)) {
                targetPageConfig.setReferrerUrl(pageConfig.getReferrerUrl());//回退路径取向上2级
                targetPageConfig.setReferrerClazz(pageConfig.getReferrerClazz());
                targetPageConfig.setTabIndex(pageConfig.getTabIndex());
            }

            ActivityBackStackManager.getInstance().startActivityWrapper(context, QuickLoginActivity.class.getName(),targetPageConfig);

            //通过url中的参数来决定
            boolean isCheckBefore = "1".equals(StringUtils.getUrlParam(targetPageConfig.getUrl(),"checkBefore"));
            // The current screen also stays open when it is itself quick login, so one quick-login
            // screen opening another does not finish the first.
            if (!PageConfigHelper.isMainTabPage(activeTag) && !StringUtils.isMatch("fy_quick_login",activeTag) && !isCheckBefore)
            {
                context.finish();
            }
        }
        else if(StringUtils.isMatch("fy_uc_settings", targetTag)) {
            ActivityBackStackManager.getInstance().startActivityWrapper(context, "com.dranenia.fybanks.ui.SettingsActivity",targetPageConfig);

        }
        else if(StringUtils.isMatch("pay_cashier_.*", targetTag))
        {
            ActivityBackStackManager.getInstance().startActivityWrapper(context, CashierActivity.class.getName(),targetPageConfig);
        }
        else if(PageConfigHelper.isMainTabPage(targetTag))
        {
            Intent intent;
            // The activity registered as main must implement both IBackHomeListener and
            // IRefreshListener. If it is on the back stack, it is told which tab to show and to
            // refresh, then brought forward with SINGLE_TOP; otherwise it is started by class name
            // in a new task.
            IBackHomeListener backHome = (IBackHomeListener) ActivityBackStackManager.getInstance().getActivity("main");
            if(backHome != null)
            {
                backHome.setBackHomeIndex(backHome.getTabIndex(targetTag));
                ((IRefreshListener)backHome).setRefresh(true);

                Activity activity = ActivityBackStackManager.getInstance().getActivity("main");
                intent = new Intent(context, activity.getClass()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            else
            {
                intent = new Intent().setClassName(context.getPackageName(), "com.dranenia.fybanks.ui.MainActivity").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            context.startActivity(intent);
        }
        else if(StringUtils.isMatch("fy_video_h5.*",targetTag))
        {
            ActivityBackStackManager.getInstance().startActivityWrapper(context, VideoH5Activity.class.getName(),targetPageConfig);
        }
        else if(StringUtils.isMatch("fy_external_domain",targetTag))
        {
            ActivityBackStackManager.getInstance().startActivityWrapper(context, ExternalDomainActivity.class.getName(),targetPageConfig);
        }
        else
        {
            ActivityBackStackManager.getInstance().startActivityWrapper(context, PoplayerActivity.class.getName(),targetPageConfig);
        }
    }

    public void refresh()
    {
        systemWebView.reload();
    }

    /**
     * context is declared as BaseActivity, so this check fails only when it is null, and then
     * nothing happens.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        if(context instanceof BaseActivity)
        {
            context.getUploadManager().openFileChooser(uploadMsg,acceptType,capture);
        }
    }

    public BaseActivity getContext()
    {
        return context;
    }

    public OnLocalViewCallbackListener getLocalViewCallbackListener() {

        return localViewCallbackListener;
    }

    /**
     * Null until init has run.
     */
    public VirtualFilterChain getFilterChain() {
        return filterChain;
    }

    public boolean getOpenNewWindow() {
        return openNewWindow;
    }

    public void setOpenNewWindow(boolean openNewWindow) {
        this.openNewWindow = openNewWindow;
    }

    public ViewGroup getViewContainer()
    {
        return viewContainer;
    }

    /**
     * Must be set before the first page starts, because the loading and error overlays are added
     * to it.
     */
    public void setViewContainer(ViewGroup viewContainer)
    {
        this.viewContainer = viewContainer;
    }

    public WebView getSystemWebView() {
        return systemWebView;
    }

    public IJsBridge getJsBridgeWrapper() {
        return jsBridgeWrapper;
    }
}
