/*
 * Lightweight AppCompat base for screens that skip the fragment and page-config machinery of
 * BaseActivity. onCreate sets the subclass layout, then calls initView and initData in that order.
 * Permission results are forwarded to an optional listener, and every pause clears the logo
 * notification through NotifiManager.
 */
package com.fendazo.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fendazo.base.R;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.util.Logger;

public abstract class BaseNativeActivity extends AppCompatActivity {
    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getName();

    /**
     * 权限监听
     */
    protected IPermissionListener permissionListener = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        // Any layout containing iv_popup_close gets a close button that finishes the activity;
        // subclasses overriding initView must call super to keep it.
        View view = findViewById(R.id.iv_popup_close);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 布局资源ID
     */
    protected abstract int getLayout();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only while a listener is set; the framework handling runs first in
        // every case.
        if(permissionListener != null) {
            permissionListener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 权限监听回调
     */
    public void setPermissionListener(IPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * 权限请求结果回调接口
     */
    public interface IPermissionListener {
        /**
         * Receives the request code, permission names and grant results exactly as
         * onRequestPermissionsResult delivered them.
         */
        void onPermissionsResult(int codeRequest, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, "BaseNativeActivity.onPause()");

        NotifiManager.clearLogoNotifi(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(LOG_TAG, "BaseNativeActivity.onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(LOG_TAG, "BaseNativeActivity.onStart()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(LOG_TAG, "BaseNativeActivity.onRestart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(LOG_TAG, "BaseNativeActivity.onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, "BaseNativeActivity.onDestroy()");
    }
}
