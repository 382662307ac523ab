/*
 * Stand-in for the XRefreshView library (huxq17/XRefreshView), which no registry serves: a vertical
 * container around one content view (normally a RecyclerView) that adds pull-to-refresh and
 * load-more. Pulling down while the content is at its top shows a header; releasing past the
 * header's height refreshes. Load-more runs from the adapter's footer row (a BaseRecyclerAdapter
 * gets an XRefreshViewFooter when it has none): by a tap on the footer, by pulling up at the end of
 * the list, or by scrolling to the footer when auto load-more is on. An empty view, when set, takes
 * the content's place while the adapter has no items.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends LinearLayout {

    /**
     * 刷新和加载更多的回调
     */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /**
     * 空实现的回调, 按需重写
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    /**
     * 刷新成功(stopRefresh(true))时回调, 此时 getLastRefreshTime 已是本次刷新的时间
     */
    public interface OnRefreshSuccessListener {
        void onSuccess();
    }

    private XRefreshViewHeader mHeaderView;
    private int mHeaderHeight;
    private View mContentView;
    private View mEmptyView;
    private XRefreshViewListener mListener;
    private OnRefreshSuccessListener mRefreshSuccessListener;
    private RecyclerView.OnScrollListener mUserScrollListener;
    private BaseRecyclerAdapter<?> mAdapter;

    private boolean isAutoRefresh;
    private boolean isAutoRefreshDone;
    private boolean isAutoLoadMore = true;
    private boolean isSilenceLoadMore;
    private boolean isPullRefreshEnable = true;
    private boolean isPullLoadEnable;
    private boolean isMoveForHorizontal;
    private boolean isPinnedContent;
    private int mPinnedTime = 1000;
    private long mLastRefreshTime;

    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean isLoadComplete;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * 0: 未拖动, 1: 下拉, -1: 上拉
     */
    private int mDragDirection;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new XRefreshViewHeader(context);
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != mHeaderView && child != mEmptyView && mContentView == null) {
            mContentView = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(mScrollListener);
            }
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setOnRefreshSuccessListener(OnRefreshSuccessListener listener) {
        mRefreshSuccessListener = listener;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        mUserScrollListener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        isAutoRefresh = autoRefresh;
        if (autoRefresh && isAttachedToWindow()) {
            runAutoRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoRefresh) {
            runAutoRefresh();
        }
    }

    private void runAutoRefresh() {
        if (!isAutoRefreshDone) {
            isAutoRefreshDone = true;
            startRefresh();
        }
    }

    /**
     * 滑到尾部时是否自动加载更多; 否则需点击尾部或上拉松手
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        isAutoLoadMore = autoLoadMore;
    }

    /**
     * 静默加载: 接近列表末尾时即提前加载下一页
     */
    public void setSilenceLoadMore(boolean silenceLoadMore) {
        isSilenceLoadMore = silenceLoadMore;
    }

    /**
     * 刷新结束后头部继续显示的时间(毫秒)
     */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        isPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        isPullLoadEnable = enable;
        if (mAdapter != null) {
            mAdapter.setFooterEnable(enable);
        }
    }

    /**
     * 有水平滑动的子控件时设为 true, 横向为主的滑动不再被拦截
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        isMoveForHorizontal = moveForHorizontal;
    }

    /**
     * 下拉时内容不动, 头部盖在内容上方显示
     */
    public void setPinnedContent(boolean pinnedContent) {
        isPinnedContent = pinnedContent;
    }

    public void hideRefreshTimeView() {
        mHeaderView.hideTime();
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
        mHeaderView.setRefreshTime(lastRefreshTime);
    }

    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    /**
     * 布局管理器或数据更换后调用, 重新设置网格的头尾跨度, 通知适配器数据已变并重新布局
     */
    public void notifyLayoutManagerChanged() {
        if (mContentView instanceof RecyclerView && mAdapter != null) {
            mAdapter.applySpanLookup((RecyclerView) mContentView);
            mAdapter.notifyDataSetChanged();
        }
        if (mContentView != null) {
            mContentView.requestLayout();
        }
    }

    /**
     * 显示刷新中的头部并回调 onRefresh(false)
     */
    public void startRefresh() {
        if (isRefreshing) {
            return;
        }
        beginRefresh(false);
    }

    private void beginRefresh(final boolean isPullDown) {
        isRefreshing = true;
        isLoadComplete = false;
        mHeaderView.setState(XRefreshViewHeader.STATE_REFRESHING);
        setHeaderVisibleHeight(mHeaderHeight);
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefresh(isPullDown);
                }
            }
        });
    }

    public void stopRefresh(boolean success) {
        isRefreshing = false;
        if (success) {
            mLastRefreshTime = System.currentTimeMillis();
            mHeaderView.setRefreshTime(mLastRefreshTime);
            if (mRefreshSuccessListener != null) {
                mRefreshSuccessListener.onSuccess();
            }
        }
        mHeaderView.setState(success ? XRefreshViewHeader.STATE_SUCCESS : XRefreshViewHeader.STATE_FAIL);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRefreshing) {
                    setHeaderVisibleHeight(0);
                    mHeaderView.setState(XRefreshViewHeader.STATE_NORMAL);
                }
            }
        }, mPinnedTime);
        updateEmptyState();
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean success) {
        isLoadingMore = false;
        XRefreshViewFooter footer = getFooter();
        if (footer != null) {
            if (isLoadComplete) {
                footer.onStateComplete();
            } else if (success) {
                footer.onStateReady();
            } else {
                footer.onStateFail();
            }
        }
        updateEmptyState();
    }

    /**
     * 标记已全部加载(尾部显示没有更多, 不再加载), false 则恢复可加载
     */
    public void setLoadComplete(boolean complete) {
        isLoadComplete = complete;
        isLoadingMore = false;
        XRefreshViewFooter footer = getFooter();
        if (footer != null) {
            if (complete) {
                footer.onStateComplete();
            } else {
                footer.onStateReady();
            }
        }
    }

    /**
     * 适配器没有数据时代替内容显示的视图
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
                params == null ? LayoutParams.MATCH_PARENT : params.height));
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (mEmptyView == null || mContentView == null) {
            return;
        }
        boolean empty = mAdapter != null ? mAdapter.getAdapterItemCount() == 0
                : (mContentView instanceof RecyclerView && (((RecyclerView) mContentView).getAdapter() == null
                || ((RecyclerView) mContentView).getAdapter().getItemCount() == 0));
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mContentView.setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * BaseRecyclerAdapter 绑定到内容 RecyclerView 时调用: 配置尾部并跟踪数据变化以切换空视图
     */
    public void onAdapterAttached(BaseRecyclerAdapter<?> adapter) {
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        if (adapter.getCustomLoadMoreView() == null) {
            // setCustomLoadMoreView binds the new footer
            adapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
        } else {
            bindFooter(adapter.getCustomLoadMoreView());
        }
        adapter.setFooterEnable(isPullLoadEnable);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyState();
            }
        });
        updateEmptyState();
    }

    /**
     * 点击尾部加载更多(加载失败时即重试)
     */
    public void bindFooter(View footer) {
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore(false);
            }
        });
    }

    private XRefreshViewFooter getFooter() {
        if (mAdapter != null && mAdapter.getCustomLoadMoreView() instanceof XRefreshViewFooter) {
            return (XRefreshViewFooter) mAdapter.getCustomLoadMoreView();
        }
        return null;
    }

    private boolean canLoadMore() {
        return isPullLoadEnable && !isLoadingMore && !isLoadComplete && !isRefreshing
                && mAdapter != null && mAdapter.getAdapterItemCount() > 0;
    }

    private void startLoadMore(final boolean isSilence) {
        if (!canLoadMore()) {
            return;
        }
        isLoadingMore = true;
        XRefreshViewFooter footer = getFooter();
        if (footer != null) {
            footer.onStateLoading();
        }
        if (mListener != null) {
            mListener.onLoadMore(isSilence);
        }
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrolled(recyclerView, dx, dy);
            }
            // Auto and silent load-more fire only under a LinearLayoutManager (GridLayoutManager
            // counts, as it extends it); the library also serves StaggeredGridLayoutManager, where
            // this stub never starts them.
            if (dy <= 0 || !(isAutoLoadMore || isSilenceLoadMore)
                    || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            if (isSilenceLoadMore && last >= count - 3) {
                startLoadMore(true);
            } else if (isAutoLoadMore && last >= count - 1) {
                startLoadMore(false);
            }
        }
    };

    private View getShownContent() {
        return mEmptyView != null && mEmptyView.getVisibility() == VISIBLE ? mEmptyView : mContentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 判断一次移动是否开始下拉刷新或上拉加载, 是则记下方向
     */
    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || (isMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
            return false;
        }
        View content = getShownContent();
        if (dy > 0 && isPullRefreshEnable && !isRefreshing && !isLoadingMore
                && (content == null || !content.canScrollVertically(-1))) {
            mDragDirection = 1;
        } else if (dy < 0 && !isAutoLoadMore && canLoadMore() && content == mContentView
                && !content.canScrollVertically(1)) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragDirection == 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE || !checkDrag(event)) {
                return true;
            }
        }
        float pulled = Math.abs(event.getY() - mDownY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection > 0) {
                    setHeaderVisibleHeight((int) pulled);
                    mHeaderView.setState(pulled >= mHeaderHeight ? XRefreshViewHeader.STATE_READY : XRefreshViewHeader.STATE_NORMAL);
                } else if (getFooter() != null) {
                    if (pulled >= mHeaderHeight) {
                        getFooter().onReleaseToLoadMore();
                    } else {
                        getFooter().onStateReady();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mHeaderHeight;
                if (mDragDirection > 0) {
                    if (release) {
                        beginRefresh(true);
                    } else {
                        setHeaderVisibleHeight(0);
                        mHeaderView.setState(XRefreshViewHeader.STATE_NORMAL);
                    }
                } else if (release) {
                    startLoadMore(false);
                } else if (getFooter() != null) {
                    getFooter().onStateReady();
                }
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
        if (isPinnedContent) {
            // the header is drawn over the content, which keeps its place
            mHeaderView.setTranslationZ(1);
            View content = getShownContent();
            if (content != null) {
                content.setTranslationY(-params.height);
            }
        }
    }
}
