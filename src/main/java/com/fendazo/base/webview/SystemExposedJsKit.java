/*
 * Serves as the object whose @JavascriptInterface methods script in the WebView can call. Each
 * method logs the call, then passes its string argument unchanged to the engine's bridge wrapper,
 * which it fetches anew through getJsBridgeWrapper() on every call. The only state is the engine
 * reference, so the engine must be non-null and able to supply a wrapper before script calls in.
 * Android runs these methods on a WebView background thread rather than the main thread, so work
 * on views has to be moved to the main thread further down the chain.
 */
package com.fendazo.base.webview;

import android.webkit.JavascriptInterface;

import com.fendazo.base.util.Logger;

/**
 * 暴露给Js调用的java方法。
 */
public class SystemExposedJsKit {

    /**
     * The full class name, so log lines can be told apart from those of other classes in this
     * package.
     */
    private static final String LOG_TAG = SystemExposedJsKit.class.getName();
    /**
     * Set once by the constructor; protected so subclasses adding more script methods can reach
     * the same engine and wrapper.
     */
    protected SystemWebViewEngine webViewEngine = null;     //WebView引擎类

    public SystemExposedJsKit(SystemWebViewEngine webViewEngine) {
        this.webViewEngine = webViewEngine;
    }

    @JavascriptInterface
    public void pay(String args) {
        Logger.i(LOG_TAG, "调用支付，参数：" + args);
        // The wrapper is looked up on each call, so any wrapper the engine returns at that moment
        // receives the request.
        webViewEngine.getJsBridgeWrapper().pay(args);
    }

    @JavascriptInterface
    public void share(String args) {
        Logger.i(LOG_TAG, "打开了分享，参数：" + args);
        webViewEngine.getJsBridgeWrapper().share(args);
    }

    @JavascriptInterface
    public void version(String callback) {
        Logger.i(LOG_TAG, "调用获取版本，参数：" + callback);
        // The argument is forwarded as-is under the name callback; this class does not read or
        // check it.
        webViewEngine.getJsBridgeWrapper().version(callback);
    }

    @JavascriptInterface
    public void openPopupPayWindow(String args) {
        Logger.i(LOG_TAG, "打开新Popup窗口，参数：" + args);
        webViewEngine.getJsBridgeWrapper().openPopupPayWindow(args);
    }

    @JavascriptInterface
    public void updatePopupPayWindow(String args) {
        // Forwards without logging, unlike the open call above.
        webViewEngine.getJsBridgeWrapper().updatePopupPayWindow(args);
    }

    @JavascriptInterface
    public void closePopupPayWindow(String args) {
        webViewEngine.getJsBridgeWrapper().closePopupPayWindow(args);
    }

    @JavascriptInterface
    public void openWindow(String args) {
        Logger.i(LOG_TAG, "打开新Popup窗口，参数：" + args);
        webViewEngine.getJsBridgeWrapper().openWindow(args);
    }

    @JavascriptInterface
    public void closeWindow(String callback) {
        Logger.i(LOG_TAG, "关闭Popup窗口。" + callback);
        webViewEngine.getJsBridgeWrapper().closeWindow(callback);
    }

    @JavascriptInterface
    public void checkUpgrade() {
        // The only script method with no argument, matching the wrapper's checkUpgrade().
        Logger.i(LOG_TAG, "版本检查更新。");
        webViewEngine.getJsBridgeWrapper().checkUpgrade();
    }

    @JavascriptInterface
    public void createQr(String args) {
        Logger.i(LOG_TAG, "创建二维码");
        webViewEngine.getJsBridgeWrapper().createQr(args);
    }

    @JavascriptInterface
    public void scanQr(String callback) {
        Logger.i(LOG_TAG, "扫描二维码");
        webViewEngine.getJsBridgeWrapper().scanQr(callback);
    }

    @JavascriptInterface
    public void getDeviceInfo(String callback) {
        Logger.i(LOG_TAG, "获取机器设备Id和包名。");
        webViewEngine.getJsBridgeWrapper().getDeviceInfo(callback);
    }

    @JavascriptInterface
    public void backPressed(String args) {
        Logger.i(LOG_TAG, "H5回退。");
        webViewEngine.getJsBridgeWrapper().backPressed(args);
    }

    @JavascriptInterface
    public void log(String args) {
        // Logs nothing itself and leaves the handling of the message entirely to the wrapper.
        webViewEngine.getJsBridgeWrapper().log(args);
    }

    @JavascriptInterface
    public void openContactsWindow(String args) {
        Logger.i(LOG_TAG, "打开通讯类窗口，参数：" + args);
        webViewEngine.getJsBridgeWrapper().openContactsWindow(args);
    }

    @JavascriptInterface
    public void openMsgWindow(String args) {
        Logger.i(LOG_TAG, "登录消息通知窗口：" + args);
        webViewEngine.getJsBridgeWrapper().openMsgWindow(args);
    }

    @JavascriptInterface
    public void openImMsgWindow(String args) {
        Logger.i(LOG_TAG, "打开IM消息窗口。");
        webViewEngine.getJsBridgeWrapper().openImMsgWindow(args);
    }

    @JavascriptInterface
    public void getBadgeCount(String callback) {
        Logger.i(LOG_TAG, "获取IM和通知总数量。");
        webViewEngine.getJsBridgeWrapper().getBadgeCount(callback);
    }

    @JavascriptInterface
    public void getImBadgeCountByMchId(String args) {
        Logger.i(LOG_TAG, "获取IM消息数量，指定发送方。");
        webViewEngine.getJsBridgeWrapper().getImBadgeCountByMchId(args);
    }

    @JavascriptInterface
    public void removeImBadgeByMchId(String args) {
        Logger.i(LOG_TAG, "移除IM消息红点。");
        webViewEngine.getJsBridgeWrapper().removeImBadgeByMchId(args);
    }

    @JavascriptInterface
    public void removePushBadge(String callback) {
        Logger.i(LOG_TAG, "移除通知推送红点。");
        webViewEngine.getJsBridgeWrapper().removePushBadge(callback);
    }

    @JavascriptInterface
    public void downloadImage(String args) {
        Logger.i(LOG_TAG, "下载图片：" + args);
        webViewEngine.getJsBridgeWrapper().downloadImage(args);
    }

    @JavascriptInterface
    public void login(String args) {
        // 登录信息可能含凭证，不写入日志
        Logger.i(LOG_TAG, "用户登录信息：");
        // The argument still reaches the wrapper in full; only the log line omits it.
        webViewEngine.getJsBridgeWrapper().login(args);
    }

    @JavascriptInterface
    public void logout(String args) {
        Logger.i(LOG_TAG, "用户退出信息：" + args);
        webViewEngine.getJsBridgeWrapper().logout(args);
    }

    @JavascriptInterface
    public void getLocation(String args) {
        Logger.i(LOG_TAG, "获取经纬度，参数：" + args);
        webViewEngine.getJsBridgeWrapper().getLocation(args);
    }

    @JavascriptInterface
    public void getFileDownloadStatus(String args) {
        Logger.i(LOG_TAG, "获取直播下载缓存，参数：" + args);
        webViewEngine.getJsBridgeWrapper().getFileDownloadStatus(args);
    }

    @JavascriptInterface
    public void startFileDownload(String args) {
        Logger.i(LOG_TAG, "直播开始下载or继续下载，参数：" + args);
        // The script-facing name differs from the wrapper method, so renaming either side breaks
        // this link while script keeps calling startFileDownload.
        webViewEngine.getJsBridgeWrapper().startBreakpointDownload(args);
    }

    @JavascriptInterface
    public void deleteDownloadTask(String args) {
        Logger.i(LOG_TAG, "删除取消下载任务，参数：" + args);
        webViewEngine.getJsBridgeWrapper().deleteDownloadTask(args);
    }

    @JavascriptInterface
    public void playLocalVideo(String args) {
        Logger.i(LOG_TAG, "播放下载完成的直播视频，参数：" + args);
        webViewEngine.getJsBridgeWrapper().playLocalVideo(args);
    }

    @JavascriptInterface
    public void pauseDownloadTask(String args) {
        Logger.i(LOG_TAG, "暂停下载任务，参数：" + args);
        webViewEngine.getJsBridgeWrapper().pauseDownloadTask(args);
    }

    @JavascriptInterface
    public void pedometerData(String args) {
        Logger.i(LOG_TAG, "获取运动数据，参数：" + args);
        // The wrapper method's parameter is named json, but the string is passed through here
        // without any parsing.
        webViewEngine.getJsBridgeWrapper().pedometerData(args);
    }

    @JavascriptInterface
    public void openExternalMap(String args) {
        Logger.i(LOG_TAG, "打开外部地图软件，参数：" + args);
        webViewEngine.getJsBridgeWrapper().openExternalMap(args);
    }

    @JavascriptInterface
    public void changeEnv(String args) {
        Logger.i(LOG_TAG, "切换环境，参数：" + args);
        webViewEngine.getJsBridgeWrapper().changeEnv(args);
    }

    @JavascriptInterface
    public void openVideoHomeWindow(String args) {
        Logger.i(LOG_TAG, "打开视频首页窗口，参数：" + args);
        // Like every method here, returns nothing to script directly; results can only come back
        // through whatever the wrapper does with the argument.
        webViewEngine.getJsBridgeWrapper().openVideoHomeWindow(args);
    }
}
