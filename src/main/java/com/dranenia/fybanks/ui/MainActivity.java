/*
 * Runs the app's main screen: a splash ad that plays its exit animation no sooner than three
 * seconds after setup began, a notice marquee, and a five-tab bar whose pages come from server
 * configuration. initView builds the views and registers for events, then initData checks runtime
 * permissions. loadData starts TaskMainLoader once the phone-state and storage grants are present,
 * and its callback caches server switches and URLs, stores page configs, builds the tab bar, shows
 * notices, checks for an upgrade and handles a pending notification. Login and logout events
 * update push tags and alias, and back presses reach the tab bar manager before the double-press
 * exit.
 */
package com.dranenia.fybanks.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrobex.A6982009729533.R;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.event.LoginEvent;
import com.fendazo.base.event.LogoutEvent;
import com.fendazo.base.sports.job.JobHandlerService;
import com.fendazo.base.sports.service.PedometerService;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.FragmentBackStackManager;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.support.TaskFinishCallback;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.BaseFragment;
import com.fendazo.base.ui.IBackHomeListener;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.widget.MarqueeTextView;
import com.fendazo.netease_im.im_manager.UserImManager;
import com.dranenia.fybanks.push.JPushManager;
import com.dranenia.fybanks.push.TagAliasBean;
import com.dranenia.fybanks.support.TaskAdsLoader;
import com.dranenia.fybanks.support.TaskMainLoader;
import com.dranenia.fybanks.support.UpgradeManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements IBackHomeListener {

    /**
     * Used as the page tag that createIntent writes into pageConfig when this activity registers
     * with the back stack manager.
     */
    public static final String TAG = "main";
    public static String LOG_TAG = MainActivity.class.getName();

    /**
     * Static, so shared by every instance: set from the launching intent in initView, read and
     * cleared by noticePushHandler, and reset to true in onDestroy so the next instance starts
     * clean.
     */
    public static boolean isNewCreateActivity = true;

    protected TaskMainLoader taskMainLoader;

    protected View adLayout = null;
    protected ImageView ivAd = null;

    protected ViewGroup layoutNoticeContainer  = null;
    protected ViewGroup layoutMainFragContainer = null;
    protected ViewGroup layoutTabBarContainer = null;

    /**
     * Taken at the start of initView; loadFinishAndSwitchViewShow subtracts it from the current
     * time to find how much of the minimum ad time is left.
     */
    protected long startTime = 0;

    private MainTabBarManager mainTabBarManager = null;
    /**
     * Set from the server's app index URL in the loader callback; replaced by a fixed URL in the
     * dev environment.
     */
    private String mainUrl = null;

    /**
     * -1 means no pending tab switch; setBackHomeIndex stores an index and onResume consumes it
     * once, then resets to -1.
     */
    private int backHomeIndex = -1;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long mExitTime = 0;


    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * @return 返回Fragment需要放置的容器布局的id。
     */
    @Override
    public int getFragmentLayoutId() {
        return R.id.layout_main_root_container;
    }

    @Override
    public void initView() {
        // Recorded before any other setup so the minimum ad display time counts the whole of
        // initView.
        startTime = System.currentTimeMillis();

        // Must run before the loader callback, which calls noticePushHandler and reads this flag.
        isNewCreateActivity = isNotification();

        // Paired with unregister in onDestroy; registering without that pairing would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);

        // createIntent also sets the inherited pageConfig's tag to "main" as a side effect.
        ActivityBackStackManager.getInstance().addActivity(createIntent(), this);

        layoutNoticeContainer = (LinearLayout) findViewById(R.id.layout_notice_container);

        layoutMainFragContainer = (ViewGroup) findViewById(R.id.layout_main_frag_container);

        adLayout = findViewById(R.id.layout_ad);
        ivAd = (ImageView) findViewById(R.id.iv_ad);

        layoutTabBarContainer = (ViewGroup) findViewById(R.id.layout_tab_bar_container);
        // The manager gets its tab items only later, in showTabbar, after server config has
        // arrived.
        mainTabBarManager = new MainTabBarManager(this, layoutTabBarContainer);

        // 其它页面（如广告链接）以网页 Fragment 打开
        fragmentBackStackManager = new FragmentBackStackManager(this, getFragmentLayoutId()) {
            @Override
            public Class<? extends BaseFragment> getSpecialFragmentClass(PageConfigBean pageConfig) {
                return MainHomeFragment.class;
            }
        };

        // Runs while the ad layout is still covering the screen; the tab bar is filled in only
        // after data loads.
        init();
    }

    @Override
    public void initData() {
        checkPermissionForLoadData();
    }

    /**
     * Wraps the inherited pageConfig in an intent under the "page.config" key, the same key
     * isNotification and onNotificationResult read back.
     */
    private Intent createIntent() {
        pageConfig.setPageTag(MainActivity.TAG);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("page.config", pageConfig);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Returns false only when the extras hold a "page.config" bean with a non-null URL; no extras,
     * no such key, or a null URL all give true.
     */
    private boolean isNotification() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable serializable = extras.getSerializable("page.config");

            if(serializable != null) {
                PageConfigBean pc = (PageConfigBean) serializable;
                if (pc.getUrl() != null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The hide is posted with a delay, so showAds below still fills the ad image before the exit
     * animation starts.
     */
    public void init() {
        // 初始化广告等相关数据
        initAdView();
        loadFinishAndSwitchViewShow();
        showAds();
    }

    /**
     * 检查权限
     */
    private void checkPermissionForLoadData() {
        // Below Android M permissions are granted at install time, so data loads straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If either grant is missing both are requested under code 1002 and loadData waits for
            // onRequestPermissionsResult.
            if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED || hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有这两个权限中的其中一个，请求权限
                this.requestPermissions(new String[]{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1002);
            } else {
                loadData();
            }

        } else {
            loadData();
        }

        // Runs regardless of the first check, so two permission requests can be issued back to
        // back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasVibratePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
            if (hasVibratePermission != PackageManager.PERMISSION_GRANTED) {
                // 没有震动权限，请求权限
                this.requestPermissions(new String[]{ Manifest.permission.VIBRATE }, 900);
            } else {
                // The job service starts only above Lollipop (API 22 and up); the pedometer
                // service starts on every version.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    JobHandlerService.startJobService(this);
                }

                PedometerService.startPedometerService(this);
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                JobHandlerService.startJobService(this);
            }

            PedometerService.startPedometerService(this);
        }
    }

    /**
     * 初始化广告布局。
     */
    public void initAdView() {
        // The click reads the link stored in the view's tag by showAds; with no cached ad the tag
        // is empty and the click does nothing.
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageConfigBean targetPageConfig = new PageConfigBean();

                String adLink = StringUtils.toString(v.getTag());

                if(! StringUtils.isEmpty(adLink)) {
                    targetPageConfig.setUrl(adLink);
                    getFragmentBackStackManager().openWindow(targetPageConfig);
                }
            }
        });
    }

    /**
     * 加载数据。
     */
    public void loadData() {
        // The callback expects the result map to hold a ServerConfigBean under "server.api.config"
        // and reads everything else from its data.
        taskMainLoader = new TaskMainLoader(this, new TaskFinishCallback<Map>() {
            @Override
            public void finish(Map params) {
                serverConfig = (ServerConfigBean) params.get("server.api.config");

                // An unsigned session from the server wipes the locally cached user info.
                if(! serverConfig.getData().isSigned()) {
                    SpUtils.clearUserInfo();
                }

                String appMainEntranceUrl = serverConfig.getData().getAppMainEntrance();
                SpUtils.setData("sp.app.entrance.url.main", appMainEntranceUrl);

                String appStandbyEntranceUrl = serverConfig.getData().getAppStandbyEntrance();
                SpUtils.setData("sp.app.entrance.url.standby", appStandbyEntranceUrl);

                String imageServerUrl = serverConfig.getData().getImageServerUrl();
                SpUtils.setData("sp.app.image.server.url", imageServerUrl);

                String strNeteaseImSwitch = serverConfig.getData().getNeteaseImSwitch();

                boolean neteaseImSwitch = false;

                // Empty or "1" turns the IM switch on; any other value, such as "0", leaves it
                // off.
                if (StringUtils.isEmpty(strNeteaseImSwitch) || "1".equals(strNeteaseImSwitch)) {
                    neteaseImSwitch = true;
                }

                SpUtils.setData("sp.im.switch", neteaseImSwitch);

                // 缓存热更新开关。
                String hotfixSwitch = serverConfig.getData().getHotfixSwitch();
                SpUtils.setData("sp.hotfix.switch", hotfixSwitch);

                // 朋友圈开关。
                String strMomentsSwitch = serverConfig.getData().getMomentsSwitch();

                // Same rule as the IM switch: empty or "1" stores true, anything else false.
                SpUtils.setData("sp.moments.switch", StringUtils.isEmpty(strMomentsSwitch) || "1".equals(strMomentsSwitch));


                // 保存所有的原生页面配置
                PageConfigHelper.savePageConfig(serverConfig.getData().getPageConfig());

                // Both page configs are saved before showTabbar, which reads the main tab pages
                // back through PageConfigHelper.
                PageConfigHelper.savePageUrlConfig(serverConfig.getData().getPageUrlConfig());

                List<ServerConfigBean.DataBean.GuideBean> ads = serverConfig.getData().getGuide();
                // Only the first guide entry is downloaded; showAds runs only from init, before
                // this callback, so it reads whatever was already in the ad directory.
                if (ads != null && ads.size() > 0) {
                    loadAds(ads.get(0));
                }

                mainUrl = serverConfig.getData().getAppIndexUrl();

                // 非生产环境调试地址
                if (!Constants.isProductEnv) {
                    if (Constants.isDevEnv) {
                        mainUrl = "http://192.168.0.77:7080/appstatic/appindex/in/index.html";
                    }

                    MyToast.show("当前地址：" + Constants.API_SERVER_URL);
                    FileUtils.println(getCacheDir());
                    FileUtils.println(getFilesDir());
                    final File file = new File(getFilesDir() + File.separator + "icon.png");

                    if (ads != null && ads.size() > 0) {
                        final String icon01Url = ads.get(0).getPicUrl();

                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.download(MainActivity.this, icon01Url, file, false, null);}
                        });
                    }
                }

                // showTabbar throws when fewer than five main tab pages exist, which skips the
                // notice, upgrade and push handling below.
                showTabbar(mainUrl);

                if (serverConfig.getData() != null) {
                    showNoticeMsg(serverConfig.getData().getNoticeMsg());
                }

                // 版本更新
                UpgradeManager upgradeManager = new UpgradeManager(MainActivity.this, serverConfig.getData().getAndroidVersionInfo());

                // The dialog appears only when an upgrade is available and it is marked to be
                // shown.
                if(upgradeManager.checkUpgrade() && upgradeManager.isShowUpgrade()) {
                    upgradeManager.showUpgradeDialog();
                }

                // 激光推送消息处理
                noticePushHandler();
            }
        });

        // Results arrive through the finish callback above; onDestroy cancels the task if it is
        // still running.
        taskMainLoader.execute();
    }

    private void showTabbar(String mainUrl) {
        SparseArray<PageConfigBean> map = PageConfigHelper.findMainTabPages();

        // A null map or one with under five entries aborts with a toast and an exception carrying
        // the map as JSON.
        if(map == null || map.size() < 5) {
            MyToast.show("数据异常，请重新打开。");
            throw new IllegalArgumentException("接口返回数据异常。" + JSON.toJSONString(map));
        }

        layoutTabBarContainer.setVisibility(View.VISIBLE);

        // These arrays are parallel and indexed by tab position (0 home, 1 mall, 2 globalhome, 3
        // OTO, 4 mine); only mine is privileged and only mall uses the full container, so edits
        // must keep all of them aligned.
        boolean[] mainTabPrivilegeItems = {false, false, false, false, true};
        int[] mainTabContainerIds = {R.id.layout_main_frag_container, R.id.layout_main_frag_full_container, R.id.layout_main_frag_container, R.id.layout_main_frag_container, R.id.layout_main_frag_container};
        Class[] mainTabClazzItems = {MainHomeFragment.class, MainMallFragment.class, MainGlobalhomeFragment.class, MainOTOFragment.class, MainMineFragment.class};
        ImageView[] mainTabImageViewItems = {
                (ImageView) findViewById(R.id.iv_main_tab_bar_home),
                (ImageView) findViewById(R.id.iv_main_tab_bar_mall),
                (ImageView) findViewById(R.id.iv_main_tab_bar_globalhome),
                (ImageView) findViewById(R.id.iv_main_tab_bar_oto),
                (ImageView) findViewById(R.id.iv_main_tab_bar_mine)
        };
        TextView[] mainTabTextViewItems = {
                (TextView) findViewById(R.id.tv_main_tab_bar_home),
                (TextView) findViewById(R.id.tv_main_tab_bar_mall),
                (TextView) findViewById(R.id.tv_main_tab_bar_globalhome),
                (TextView) findViewById(R.id.tv_main_tab_bar_oto),
                (TextView) findViewById(R.id.tv_main_tab_bar_mine)
        };
        int[] mainTabDrawableItems = {
                R.mipmap.main_tab_bar_home,
                R.mipmap.main_tab_bar_mall,
                R.mipmap.main_tab_bar_globalhome,
                R.mipmap.main_tab_bar_oto,
                R.mipmap.main_tab_bar_mine
        };
        int[] mainTabDrawableOnItems = {
                R.mipmap.main_tab_bar_home_on,
                R.mipmap.main_tab_bar_mall_on,
                R.mipmap.main_tab_bar_globalhome_on,
                R.mipmap.main_tab_bar_oto_on,
                R.mipmap.main_tab_bar_mine_on
        };

        List<MainTabBarItem> mainTabBarItems = new ArrayList<>();

        // 遍历，创建TabBarItem
        for(int i = 0; i < 5; i++) {
            // The SparseArray is looked up by tab position 0 to 4, so the server config must key
            // the main tab pages by those indexes.
            PageConfigBean pageConfig = map.get(i);

            Bundle bundle = new Bundle();
            // Each tab's fragment receives its own page config under the shared "page.config" key.
            bundle.putSerializable("page.config", pageConfig);

            MainTabBarItem itemInfo = new MainTabBarItem(mainTabClazzItems[i], pageConfig.getPageTag(),bundle);
            itemInfo.setTabIcon(mainTabImageViewItems[i]);
            itemInfo.setTabText(mainTabTextViewItems[i]);
            itemInfo.setTabDrawable(ContextCompat.getDrawable(this, mainTabDrawableItems[i]));
            itemInfo.setTabDrawableOn(ContextCompat.getDrawable(this, mainTabDrawableOnItems[i]));
            itemInfo.setTabTextColor(ContextCompat.getColor(this, com.fendazo.base.R.color.font_secondary_dark));
            itemInfo.setTabTextColorOn(ContextCompat.getColor(this, com.fendazo.base.R.color.font_select_blue));
            itemInfo.setContainerId(mainTabContainerIds[i]);
            itemInfo.setPrivilege(mainTabPrivilegeItems[i]);

            mainTabBarItems.add(itemInfo);
        }

        // Items must be set before initView, which builds the bar from them.
        mainTabBarManager.setTabbarItems(mainTabBarItems.toArray(new MainTabBarItem[0]));

        mainTabBarManager.initView();
    }

    private void showNoticeMsg(String noticeMsg) {
        // A null or empty message leaves the container hidden; each call adds another marquee
        // view.
        if (noticeMsg != null && noticeMsg.length() > 0) {
            MarqueeTextView marqueeTextView = new MarqueeTextView(this);
            marqueeTextView.setMarquee(noticeMsg);

            layoutNoticeContainer.addView(marqueeTextView);
            layoutNoticeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @desc 激光推送消息处理
     */
    public void noticePushHandler(){

        // False means the activity was launched with a page config URL, so the notification is
        // handled now; otherwise the flag is just cleared. For example, a launcher start sets the
        // flag true, this sets it false, and nothing is opened.
        if(!isNewCreateActivity){
            onNotificationResult();
        } else {
            isNewCreateActivity = false;
        }

    }

    /**
     * 广告加载完成，并且切换到对应的视图显示。
     */
    public void loadFinishAndSwitchViewShow() {
        // For example, if setup took 1200 ms the ad exits after 1800 ms more; if it took 4000 ms
        // the delay is clamped to 0.
        final long loadTime = System.currentTimeMillis() - startTime;

        // 最小的显示广告时间
        long adLayoutTimeForShow = 3 * 1000;

        long delayTime = adLayoutTimeForShow - loadTime;
        delayTime = delayTime < 0 ? 0 : delayTime;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_frag_ad_exit);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The layout is hidden only when the animation ends so the exit animation
                        // stays visible while it runs.
                        adLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                adLayout.startAnimation(animation);
                AppUtils.setStatusBarUI(MainActivity.this, null);
            }
        }, delayTime);
    }

    /**
     * 显示广告
     */
    public void showAds() {
        // Only the first entry from listFiles is shown, and listFiles gives no ordering guarantee;
        // missing or zero-length files leave the ad image unset.
        File adDirPath = FileUtils.getAdDir();

        if (adDirPath != null) {
            File[] files = adDirPath.listFiles();
            File adFilePath = null;

            if (files != null && files.length > 0) {
                adFilePath = files[0];
            }

            if (adFilePath != null && adFilePath.exists() && adFilePath.length() > 0) {

                Bitmap bitmapAd = AppUtils.getLocalBitmap(adFilePath.getPath());
                ivAd.setImageBitmap(bitmapAd);

                // The stored link goes into the view tag so the click listener from initAdView can
                // open it.
                String adLink = SpUtils.getData("sp.ad.link");

                ivAd.setTag(adLink);
            }
        }
    }

    /**
     * 下载广告。
     * @param ad 广告信息
     */
    public void loadAds(ServerConfigBean.DataBean.GuideBean ad) {
        // No finish callback is passed, so nothing here reacts when the download completes.
        new TaskAdsLoader(this, null).execute(ad);
    }


    @Override
    protected void onNewIntent(Intent newIntent) {
        Log.i(LOG_TAG, "onNewIntent");
        super.onNewIntent(newIntent);

        // Replacing the intent lets later getIntent calls in onResume and onNotificationResult see
        // the newest extras.
        setIntent(newIntent);
    }

    @Override
    public void onResume(){
        super.onResume();

        //清空数据消息
        NotifiManager.clearLogoNotifi(this);

        // A pending index switches to that tab; a "logout" extra of "1" is removed before backHome
        // so it fires only once.
        if(backHomeIndex > -1) {
            mainTabBarManager.changeTabBarItem(backHomeIndex);

            Intent newIntent = getIntent();

            if("1".equals(newIntent.getStringExtra("logout"))) {
                newIntent.removeExtra("logout");
                mainTabBarManager.backHome();
            }

            backHomeIndex = -1;
        }
    }


    public void onNotificationResult(){

        Intent intent = getIntent();
        String from = intent.getStringExtra("page.from.name");

        // Blanking the marker means the same intent is not handled twice if this runs again.
        if("page.from.notification".equals(from)){
            intent.putExtra("page.from.name", "");

            PageConfigBean pageConfig = (PageConfigBean) intent.getSerializableExtra("page.config");
            // Only a non-empty URL opens a page, and it does so through PoplayerActivity.
            if (pageConfig != null && (!TextUtils.isEmpty(pageConfig.getUrl()))) {
                //跳转到中转界面
                ActivityBackStackManager.getInstance().startActivityWrapper(this, PoplayerActivity.class.getName(), pageConfig);
            }
        }
    }

    @Override
    public Resources getResources() {

        //重设字体大小
        Resources res = super.getResources();
        // A fresh default Configuration drops the user's font scale, so text sizes ignore the
        // system font setting; this runs on every getResources call.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1002: {
                boolean isGetAllBasicPermission = true;

                // An empty result array, as when the request is interrupted, leaves the flag true
                // and loads data anyway.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.i(LOG_TAG, "拥有了基本权限：" + permissions[i]);
                    } else {
                        isGetAllBasicPermission = false;
                        Log.i(LOG_TAG, "用户拒绝了基本权限：" + permissions[i]);
                    }
                }

                // 拥有所有的基本权限
                if (isGetAllBasicPermission) {
                    loadData();
                } else {
                    // Any denial shows the permissions dialog and loadData is not called.
                    DialogUtils.createBasicPermissionsDialog(this);
                }

                break;
            }
            // The services start without checking grantResults.
            case 900: {
                // 拥有震动权限，初始化计步器Service
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    JobHandlerService.startJobService(this);
                }

                PedometerService.startPedometerService(this);

                break;
            }
            // No request with code 2000 is made in this class; this case only logs a grant or
            // toasts a camera denial.
            case 2000: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(LOG_TAG, "您拥有了该权限。" + permissions[0]);
                } else {
                    // 被禁用
                    Toast.makeText(this, "您禁用了相机权限。", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }


    /**
     * Uses the default thread mode, so it runs on whichever thread posts the login event.
     */
    @Subscribe
    public void onLoginCallback(LoginEvent event) {
        // 登录后设置推送标签与别名
        addJPushTagsAlias(event);
    }

    /**
     * 添加 JPush Tags 与别名
     */
    private void addJPushTagsAlias(LoginEvent event) {
        Logger.i(LOG_TAG, "极光推送登录" + event.getUid());

        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.setAction(JPushManager.ACTION_SET);
        tagAliasBean.setAliasAction(false);

        // set tag
        Set<String> tags = new HashSet<>();

        // Null or empty group tags give an empty tag set.
        String[] arrTags = event.getUserGroupTags();

        if (arrTags != null && arrTags.length > 0) {
            List<String> l = Arrays.asList(arrTags);
            tags.addAll(l);
        }

        tagAliasBean.setTags(tags);
        // Each request takes a fresh sequence number by pre-incrementing the shared static
        // counter.
        JPushManager.getInstance().handleAction(getApplicationContext(), ++JPushManager.sequence, tagAliasBean);

        // set alias
        tagAliasBean.setAliasAction(true);

        tagAliasBean.setAlias(String.valueOf(SpUtils.getUid()));

        JPushManager.getInstance().handleAction(getApplicationContext(), ++JPushManager.sequence, tagAliasBean);
    }

    /**
     * Delivered on the main thread, so the IM logout and push clearing run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutCallback(LogoutEvent event) {
        // 聊天Manager登出
        UserImManager imManager = new UserImManager(this);
        imManager.logout();
        clearJPushTagsAlias();
    }

    /**
     * 清除 JPush Tags 与别名
     */
    private void clearJPushTagsAlias() {
        // Two requests go out with consecutive sequence numbers: one with action 4, then the same
        // bean with action 3 in alias mode.
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.setAction(JPushManager.ACTION_CLEAN);
        JPushManager.getInstance().handleAction(getApplicationContext(), ++JPushManager.sequence, tagAliasBean);

        // 清除 alias
        tagAliasBean.setAction(JPushManager.ACTION_DELETE);
        tagAliasBean.setAliasAction(true);
        JPushManager.getInstance().handleAction(getApplicationContext(), ++JPushManager.sequence, tagAliasBean);
    }

    @Override
    public void backPressed(Map<String, String> params) {
        // The tab bar manager handles back first; only when it returns false does the exit check
        // run. For example, a press at t shows the toast, a press at t+1500 ms finishes, and one
        // at t+2500 ms shows the toast again.
        if(!mainTabBarManager.backPressed()) {
            if (System.currentTimeMillis() - mExitTime <= 2000L) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onDestroy(){
        // Only a running loader is cancelled, with interruption allowed.
        if(taskMainLoader != null && AsyncTask.Status.RUNNING == taskMainLoader.getStatus()) {
            taskMainLoader.cancel(true);
        }

        EventBus.getDefault().unregister(this);

        // Resets the static flag so the next MainActivity instance starts as newly created.
        isNewCreateActivity = true;

        super.onDestroy();
    }

    @Override
    public void setBackHomeIndex(int backHomeIndex) {
        this.backHomeIndex = backHomeIndex;
    }

    @Override
    public int getTabIndex(String tag) {
        // Delegates to the tab bar manager, so the result depends on the items set in showTabbar.
        return mainTabBarManager.getTabItemIndex(tag);
    }
}
