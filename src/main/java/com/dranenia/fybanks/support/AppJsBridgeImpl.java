/*
 * Lets page script trigger the same upgrade check the app runs at start. The work is posted to the
 * UI thread, reads the server configuration held by the activity registered as "main", and shows
 * the upgrade dialog only when a newer version exists and should be shown.
 */
package com.dranenia.fybanks.support;

import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.webview.JsBridgeImpl;

/**
 * JS桥接类的实现
 *
 */

public class AppJsBridgeImpl extends JsBridgeImpl{
    private final String LOG_TAG = AppJsBridgeImpl.class.getName();

    /**
     * 检查更新：用主页面（"main"）加载的服务端配置做与启动时相同的版本检查
     */
    @Override
    public void checkUpgrade() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs an activity tagged "main" on the back stack that is a BaseActivity with
                // loaded configuration data; otherwise this line throws.
                ServerConfigBean serverConfig = ((BaseActivity) ActivityBackStackManager.getInstance().getActivity("main")).getServerConfig();
                UpgradeManager upgradeManager = new UpgradeManager(context, serverConfig.getData().getAndroidVersionInfo());
                if (upgradeManager.checkUpgrade() && upgradeManager.isShowUpgrade()) {
                    upgradeManager.showUpgradeDialog();
                }
            }
        });
    }
}
