/*
 * FrameLayout that stacks a loading page, an error page and a content view supplied by the caller,
 * and keeps exactly one of them visible according to mLoadState. It starts in LOADING. The caller
 * supplies the content with getSuccessView and then reports each result with refreshPager, which
 * picks SUCCESS or ERROR from the data. Reloading from the error page goes back to LOADING and
 * asks the OnClickRefreshListener to fetch again.
 */
package com.fendazo.base.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendazo.base.R;
import com.fendazo.base.webview.OnActionCallback;

import java.util.List;

/*
展示页面
1.展示各种状态UI，加载页、失败页。
2.展示主UI
 */
public class UiAutoPager extends FrameLayout {
    private static final String TAG = UiAutoPager.class.getName();

    /**
     * Starts as LOADING, so the loading page shows as soon as the view is built.
     */
    private LoadState mLoadState = LoadState.LOADING;

    enum LoadState {
        LOADING, SUCCESS, ERROR
    }


    private View mSuccessView;
    private View mLoadView;
    private View mErrorView;
    private OnClickRefreshListener mOnClickRefreshListener;


    public UiAutoPager(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        return super.onInterceptTouchEvent(ev);
    }

    public UiAutoPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiAutoPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Installs the content view shown in the SUCCESS state. Call it before refreshPager reports
     * data.
     */
    public void getSuccessView(View view) {
        if (view == null) {
            throw new RuntimeException("UiAutoPager必须手动调用getSuccessView()传入布局");
        }
        // A view can have only one parent, so it is detached from its current one before it is
        // added here.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mSuccessView = view;
        addView(mSuccessView);
        changeView();
    }

    /**
     * 创建并添加加载页和失败页
     */
    private void init() {

        if (mLoadView == null) {
            mLoadView = View.inflate(getContext(), R.layout.layout_page_loading, null);
        }

        if (mErrorView == null) {
            // The reload action has effect only when a refresh listener is set. It switches to
            // LOADING first, so the loading page is visible while the listener reloads.
            mErrorView = ErrorPageView.getErrorView(getContext(), new OnActionCallback() {
                @Override
                public void callback() {
                    Log.d(TAG, "onClick:ErrorReload ");
                    if (mOnClickRefreshListener != null) {
                        mLoadState = LoadState.LOADING;
                        changeView();
                        mOnClickRefreshListener.onClickRefresh();
                    }
                }
            });
        }

        // These are added before any content view, so content added later sits above them in the
        // FrameLayout stack.
        addView(mLoadView);
        addView(mErrorView);
        changeView();
    }


    public void refreshPager(Object obj) {
        mLoadState = checkData(obj);
        changeView();
    }

    /**
     * null and empty lists give ERROR, non-empty lists give SUCCESS, and any other object gives
     * SUCCESS without inspection. For example, an empty ArrayList shows the error page, while an
     * empty String shows the content.
     */
    private LoadState checkData(Object obj) {
        LoadState loadState;
        if (obj == null) {
            loadState = LoadState.ERROR;
        } else if (obj instanceof List) {
            List list = (List) obj;
            loadState = list.size() > 0 ? LoadState.SUCCESS : LoadState.ERROR;
        } else {
            loadState = LoadState.SUCCESS;
        }

        return loadState;
    }


    private void changeView() {
        // Every page is hidden first so that exactly one ends up visible. The error page is hidden
        // with INVISIBLE and the others with GONE.
        if (mSuccessView != null)
            mSuccessView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.INVISIBLE);

        switch (mLoadState) {
            case LOADING:
                mLoadView.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                mSuccessView.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                mErrorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnClickRefreshListener(OnClickRefreshListener listener) {
        this.mOnClickRefreshListener = listener;
    }

    public interface OnClickRefreshListener {
        void onClickRefresh();
    }
}
