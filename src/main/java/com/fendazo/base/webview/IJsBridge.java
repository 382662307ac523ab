/*
 * Declares the native operations a page's script can ask for, each taking one raw string argument
 * except checkUpgrade, which takes none. An implementation is bound to its engine through
 * setWebViewEngine. SystemExposedJsKit forwards script calls to same-named methods on the engine's
 * bridge wrapper.
 */
package com.fendazo.base.webview;

/**
 * js方法提供的接口。
 */
public interface IJsBridge {

    /**
     * Gives the implementation the engine it works against; call it before the other operations
     * rely on that engine.
     */
    public void setWebViewEngine(SystemWebViewEngine webViewEngine);

    public void version(String args);

    public void pay(String args);

    public void share(String args);

    public void openPopupPayWindow(String args);

    public void updatePopupPayWindow(String args);

    public void closePopupPayWindow(String args);

    public void openWindow(String args);

    public void closeWindow(String args);

    /**
     * Takes no argument, unlike every other operation here.
     */
    public void checkUpgrade();

    public void createQr(String args);

    public void scanQr(String args);

    public void getDeviceInfo(String args);

    public void backPressed(String args);

    public void log(String args);

    public void openContactsWindow(String args);

    public void openMsgWindow(String args);

    public void openImMsgWindow(String args);

    public void getBadgeCount(String args);

    public void getImBadgeCountByMchId(String args);

    public void removeImBadgeByMchId(String args);

    public void removePushBadge(String args);

    public void downloadImage(String args);

    public void login(String args);

    public void logout(String args);

    public void getLocation(String args);

    public void getFileDownloadStatus(String args);

    /**
     * Script reaches this through SystemExposedJsKit under the different name startFileDownload.
     */
    public void startBreakpointDownload(String args);

    public void openVideoHomeWindow(String args);

    public void deleteDownloadTask(String args);

    public void playLocalVideo(String args);

    public void pauseDownloadTask(String args);

    public void pedometerData(String json);

    public void openExternalMap(String args);

    public void changeEnv(String args);

}
