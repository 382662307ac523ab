/*
 * Abstract fragment-hosting activity that the screens in this package build on. onCreate runs a
 * fixed sequence: set the subclass layout, read a PageConfigBean from the launching intent, bind a
 * FragmentBackStackManager to the subclass container id, create the UploadManager, then call
 * initView and initData. Subclasses can therefore rely on all of these inside those hooks.
 * Fragments register themselves as activeFragment when resumed, and refresh() forwards to
 * whichever one is active. A refresh requested through setRefresh is deferred until the next
 * onResume.
 */
package com.fendazo.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.FragmentBackStackManager;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.support.UploadManager;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.PermissionHelper;
import com.fendazo.base.widget.refresh.PullRefreshLayout;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements IActiveFragmentListener, IRefreshListener {
    public static String LOG_TAG = BaseActivity.class.getName();
    /**
     * Set through setPermissionListener; onRequestPermissionsResult forwards every result to it
     * after the framework call, and forwards nothing while it is null.
     */
    protected IPermissionListener permissionListener = null;

    /**
     * fragement栈管理
     */
    protected FragmentBackStackManager fragmentBackStackManager = null;

    /**
     * 当前活动fragement
     */
    protected BaseFragment activeFragment = null;

    /**
     * 下拉刷新布局
     */
    protected PullRefreshLayout pullRefreshLayout;

    /**
     * 上传管理
     */
    protected UploadManager uploadManager = null;

    /**
     * 页面配置信息
     */
    protected PageConfigBean pageConfig = new PageConfigBean();

    /**
     * 服务器配置信息
     */
    protected ServerConfigBean serverConfig = new ServerConfigBean();

    /**
     * 是否需要刷新
     */
    protected boolean isRefresh = false;

    /**
     * 是否切到后台
     */
    private boolean isBackground = true;

    /**
     * 权限返回回调函数 map
     */
    private SparseArray<PermissionHelper> permissionHelperMap = new SparseArray<PermissionHelper>();

    @Override
    public void setRefresh(boolean isRefresh) {
        // Only records the request; onResume consumes the flag, calls refresh once, then clears it
        // so the next resume does not refresh again.
        this.isRefresh = isRefresh;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public PermissionHelper getPermissionHelperMap(int requestCode) {
        // Returns the helper stored under this request code, or null if none was put for that
        // code.
        return permissionHelperMap.get(requestCode);
    }

    public void putPermissionHelperMap(Integer requestCode, PermissionHelper permissionHelper) {
        permissionHelperMap.put(requestCode, permissionHelper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1 初始化布局
        setContentView(getLayout());

        // 2 读取页面配置
        if(getIntent() != null && getIntent().getExtras() != null) {
            // The extra under "page.config" is cast to PageConfigBean; if extras exist but lack
            // that key the field becomes null, which the next check replaces with an empty bean.
            pageConfig = (PageConfigBean) getIntent().getExtras().get("page.config");
        }

        if(pageConfig == null) {
            pageConfig = new PageConfigBean();
        }

        // 3 绑定fragement管理器
        fragmentBackStackManager = new FragmentBackStackManager(this, getFragmentLayoutId());

        // 4 上传管理器
        uploadManager = new UploadManager(this);

        // 5 子类实现
        initView();

        // 6 子类实现
        initData();
    }

    @Override
    protected void onRestart() {
        Logger.d(LOG_TAG, "=================== onRestart ===================");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Logger.d(LOG_TAG, "=================== onStart ===================");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.d(LOG_TAG, "=================== onResume ===================");

        // Cleared before super.onResume and set again in onStop, so isBackground() stays false
        // through onPause and only turns true once the activity has stopped.
        isBackground = false;

        super.onResume();
        if(isRefresh) {
            isRefresh = false;
            refresh();
        }
    }

    @Override
    protected void onPause() {
        Logger.d(LOG_TAG, "=================== onPause =================== ");
        super.onPause();

        // NotifiManager.clearLogoNotifi runs on every pause of every subclass.
        NotifiManager.clearLogoNotifi(this);
    }

    @Override
    protected void onStop() {
        Logger.d(LOG_TAG, "=================== onStop ===================");

        isBackground = true;

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.d(LOG_TAG, "=================== onDestroy ===================");
        super.onDestroy();
        // Every destroyed instance is dropped from ActivityBackStackManager after the framework
        // teardown.
        ActivityBackStackManager.getInstance().removeActivity(this);
    }

    protected boolean isBackground() {
        return isBackground;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayout();

    /**
     * Container view id into which the FragmentBackStackManager created in onCreate places
     * fragments.
     */
    public abstract int getFragmentLayoutId();

    @Override
    public void refresh() {
        // Nothing happens until a fragment has called setActiveFragment, which BaseFragment does
        // in onResume when it is not hidden.
        if(activeFragment != null) {
            activeFragment.refresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionListener != null) {
            permissionListener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 100 is handled, by passing the result to the UploadManager; other
        // codes get just the framework handling.
        switch (requestCode) {
            case 100: // 照片选择返回
                if (uploadManager != null) {
                    uploadManager.onResult(resultCode, intent);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replacing the stored intent makes later getIntent calls see the new one. pageConfig is
        // not re-read here, because it is parsed only in onCreate.
        setIntent(newIntent);
    }

    @Override
    public void onBackPressed() {
        backPressed(null);
    }

    public void backPressed(Map<String, String> params) {
        // With zero or one entry left, the activity finishes instead of letting the framework pop
        // the last fragment; with more entries, the framework's back handling pops one.
        if (fragmentBackStackManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void close() {
        // Same rule as backPressed: at most one back-stack entry closes the activity.
        if (fragmentBackStackManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 下拉刷新功能
     */
    protected void pullToRefresh() {
        // Subclasses must assign pullRefreshLayout before calling this; otherwise no listener is
        // attached.
        if(pullRefreshLayout != null) {
            pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseActivity.this.refresh();
                    // successRefresh is posted 1000 ms after refresh() returns, regardless of when
                    // any loading it started completes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.successRefresh();
                        }
                    }, 1000);
                }

                @Override
                public void onLoadMore() {
                }
            });
        }
    }

    public BaseFragment getActiveFragment() {
        return activeFragment;
    }

    @Override
    public void setActiveFragment(BaseFragment fragment) {
        this.activeFragment = fragment;
    }

    public PageConfigBean getPageConfig() {
        return pageConfig;
    }

    public void setPageConfig(PageConfigBean pageConfig) {
        this.pageConfig = pageConfig;
    }

    public ServerConfigBean getServerConfig() {
        return serverConfig;
    }

    public FragmentBackStackManager getFragmentBackStackManager() {
        return fragmentBackStackManager;
    }

    /**
     * 权限监听回调
     */
    public void setPermissionListener(IPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }
}
