/*
 * Fragment base that inflates its layout only once and keeps the view across view re-creations.
 * The first onCreateView calls initBundle, inflates setLayout() without attaching it to the
 * container, then calls initView and initData. Later calls detach the cached view from its
 * previous parent and return it without re-running any hook.
 */
package com.fendazo.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fendazo.base.util.Logger;

public abstract class BaseNativeFragment extends Fragment {
    protected final String LOG_TAG = getClass().getName();

    /**
     * 视图容器
     */
    private View mView;

    /**
     * 加载视图布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mView == null) {
            initBundle();
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            mView = inflater.inflate(setLayout(), container, false);
            initView();
            initData();
        }else {
            ViewParent parent = mView.getParent();
            if(parent != null) {
                ((ViewGroup) parent).removeView(mView);
            }
        }
        return mView;
    }

    /**
     * 初始化参数信息
     */
    protected void initBundle(){
    }

    /**
     * 初始化视图
     */
    protected void initView(){
    }

    /**
     * 初始化数据
     */
    protected void initData(){
    }

    /**
     * 查找视图控件
     */
    protected final View findViewById(int id) {
        // mView is null until the first onCreateView, so calling this earlier throws a
        // NullPointerException.
        return mView.findViewById(id);
    }

    protected ViewGroup getContentView() {
        // The cast assumes the layout root is a ViewGroup.
        return (ViewGroup) mView;
    }

    /**
     * 布局资源ID
     */
    protected abstract int setLayout();

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(LOG_TAG, "BaseNativeFragment.onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(LOG_TAG, "BaseNativeFragment.onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, "BaseNativeFragment.onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(LOG_TAG, "BaseNativeFragment.onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, "BaseNativeFragment.onDestroy()");
    }
}
