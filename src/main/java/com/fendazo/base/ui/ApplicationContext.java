/*
 * Application subclass that sets up process-wide services before any activity runs.
 * attachBaseContext installs MultiDex and then configures the SophixManager hot-fix client.
 * onCreate then publishes the application context through a static field and initializes SpUtils.
 * Only after that does it read a stored switch to decide whether to query for a new patch.
 * Location, vibrator, map SDK, push, IM and notification clearing are then set up in a fixed order
 * from the same context.
 */
package com.fendazo.base.ui;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.fendazo.app.layout.util.ViewMetric;
import com.fendazo.base.exception.CrashExceptionHandler;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.map.location.LocationService;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class ApplicationContext extends Application {
    public static String TAG = ApplicationContext.class.getName();
    /**
     * Static holder returned by getContext; it stays null until onCreate runs, so code called
     * during attachBaseContext must not rely on it.
     */
    private static Context context = null;

    public LocationService locationService;
    public Vibrator mVibrator;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before hotfix(), so classes from secondary dex files can
        // be loaded by everything that runs afterwards.
        MultiDex.install(this);

        // 配置Hotfix
        hotfix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // 1. SP shared Preference 全局配置
        SpUtils.init(context);

        // 2. 热修复
        String hotfixSwitch = SpUtils.getData("sp.hotfix.switch");
        // Only the exact string "1" enables patch querying; a missing value or any other string
        // skips it. The client configured in attachBaseContext is initialized either way.
        if ("1".equals(hotfixSwitch)) {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }

        // 3. 全局异常捕获初始化
        CrashExceptionHandler.getInstance().init(context);

        // 4. Toast消息提示
        MyToast.init(context);

        // 5. HttpClient工具
        HttpClient.init(context);

        // 6. dp<->px 全局配置
        ViewMetric.init(context);

        // 7. 定位配置
        locationService = new LocationService(context);
        // Kept as a public field next to locationService, so other code can reach it through the
        // application instance.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // 8. 地图SDK初始化
        SDKInitializer.initialize(context);

        // 9. 推送与云信IM
        JPushInterface.init(context);
        NIMClient.init(context, null, null);
        NimUIKit.init(context);

        // 强制清除图标通知
        NotifiManager.enforceClearLogoNotifi(this);
    }

    /**
     * 热修复配置
     */
    private void hotfix() {
        // Any failure here, including a package lookup that throws, is caught and logged, so
        // startup continues without hot-fix support.
        try {
            // 获取应用程序的当前版本号
            String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String appId = Constants.ALI_HOTFIX_APPKEY;
            String appSecret = Constants.ALI_HOTFIX_APPSECRET;
            String rsaSecret = Constants.ALI_HOTFIX_RSASECRET;

            SophixManager.getInstance().setContext(this)
                    .setAppVersion(appVersion)
                    .setAesKey(null)
                    .setSecretMetaData(appId, appSecret, rsaSecret)
                    .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                        @Override
                        public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                            // Each status code named by the existing comments, plus code 12, gets
                            // its own log line; any other code falls to the last branch, which
                            // logs the raw code together with info.
                            if (code == 9) {
                                // 表示新补丁下载成功
                                String msg = String.format("补丁【%s】下载成功", info);
                                Logger.i(TAG, msg);
                            } else if (code == 13) {
                                // 表示新补丁下载失败
                                String msg = String.format("补丁【%s】下载失败", info);
                                Logger.i(TAG, msg);
                            } else if (code == 1) {
                                // 表示补丁加载成功
                                String msg = String.format("补丁【%s】加载成功", info);
                                Logger.i(TAG, msg);
                            } else if (code == 12) {
                                String msg = String.format("补丁【%s】需要重启", info);
                                Logger.i(TAG, msg);
                            } else {
                                // 其它状态信息
                                String msg = String.format("补丁信息，code：%s，msg：%s", code, info);
                                Logger.i(TAG, msg);
                            }
                        }
                    }).initialize();
        } catch (Exception e) {
            Logger.e(TAG, "初始化热修复失败。", e);
        }
    }
}
