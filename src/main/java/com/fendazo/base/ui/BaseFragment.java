/*
 * Abstract fragment paired with BaseActivity. It casts its host to BaseActivity, takes a
 * PageConfigBean from its arguments, and builds its view once, reusing it on later onCreateView
 * calls. When resumed while visible, it registers itself as the host's active fragment; this is
 * how the activity's refresh reaches the fragment. A pending setRefresh request is applied on that
 * same resume.
 */
package com.fendazo.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.util.Logger;
import com.fendazo.base.widget.refresh.PullRefreshLayout;

public abstract class BaseFragment extends Fragment implements BackPressedListener, IRefreshListener {
    /**
     * 日志
     */
    protected String LOG_TAG = LOG_TAG();

    protected abstract String LOG_TAG();

    protected BaseActivity activity = null;

    /**
     * 视图对象
     */
    protected View mView;

    /**
     * 页面配置信息
     */
    protected PageConfigBean pageConfig = new PageConfigBean();

    /**
     * 是否需要刷新
     */
    protected boolean isRefresh = false;

    /**
     * 是否切到后台
     */
    private boolean isBackground = true;

    /**
     * 下拉刷新布局
     */
    protected PullRefreshLayout pullRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(LOG_TAG, getTag() + "：onCreate");
        // The host must be a BaseActivity; any other host makes this cast throw a
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        if(getArguments() != null) {
            // Arguments without the "page.config" key fall back to an empty bean, as
            // BaseActivity does.
            pageConfig = (PageConfigBean) getArguments().getSerializable("page.config");
            if (pageConfig == null) {
                pageConfig = new PageConfigBean();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(LOG_TAG, getTag() + "：onCreateView");

        // A cached view still attached to its old parent is detached first, because a View can
        // have only one parent and the framework adds the returned view to the new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            // The framework default returns null, so initView is where the subclass gives mView
            // its content. If mView is still null afterwards, the next call runs initView and
            // initData again.
            mView = super.onCreateView(inflater, container, savedInstanceState);
            initView(inflater, container, savedInstanceState);
            initData();
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(LOG_TAG, getTag() + "：onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        isBackground = false;
        Logger.i(LOG_TAG, getTag() + "：onResume");
        // Hidden fragments never replace the host's active fragment when they resume.
        if(!isHidden()) {
            activity.setActiveFragment(this);
        }
        if(isRefresh) {
            isRefresh = false;
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, getTag() + "：onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        isBackground = true;
        Logger.i(LOG_TAG, getTag() + "：onStop");
    }

    protected boolean isBackground() {
        return isBackground;
    }

    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(LOG_TAG, getTag() + "：onDestroyView");
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean backPressed() {
        // Always delegates to the host's back handling and reports the press as consumed.
        activity.onBackPressed();
        return true;
    }

    public void close() {
        activity.close();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected void pullToRefresh() {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseFragment.this.refresh();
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

    @Override
    public abstract void refresh();

    public PageConfigBean getPageConfig() {
        return pageConfig;
    }

    public void setPageConfig(PageConfigBean pageConfig) {
        this.pageConfig = pageConfig;
    }
}
