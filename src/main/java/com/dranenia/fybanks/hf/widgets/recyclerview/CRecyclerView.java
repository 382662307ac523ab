/*
 * A vertical list view that adds pull-to-refresh through an outside SwipeRefreshLayout and
 * load-more once the last row becomes visible. setAdapter links a CRecyclerViewAdapter back to
 * this view, so the adapter can read getMoreAble and call srlSetEnabled. Reaching the bottom sets
 * loading and, after a 10 ms timer on the main thread, calls the more listener; the caller must
 * then call onMoreComplete, which clears loading and decides whether the adapter shows its
 * load-more footer. Refresh is deferred the same way and ends with onRefreshComplete.
 */
package com.dranenia.fybanks.hf.widgets.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dranenia.fybanks.hf.util.Print;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CRecyclerView extends RecyclerView {

    private static final String TAG = CRecyclerView.class.getName();

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayoutManager mLinearLayoutManager;

    private CRecyclerViewAdapter mAdapter;
    private Context context;

    private OnRefreshListener refreshListener;
    private OnMoreListener moreListener;

    private boolean refreshAble;//下拉
    private boolean moreAble;   //上拉

    /**
     * True from the moment a load-more is triggered until onMoreComplete runs; it blocks repeat
     * triggers while the list keeps scrolling.
     */
    private boolean loading;
    /**
     * Set by onMoreComplete(true), and it stops all load-more triggers until a later
     * onMoreComplete(false).
     */
    private boolean isNoMore;

    public CRecyclerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        setLayoutManager(mLinearLayoutManager);
        // 设置Item增加、移除动画
        setItemAnimator(new DefaultItemAnimator());

        setVerticalScrollBarEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);


    }
    //设置是否可以刷新
    public void setRefreshAble(boolean refreshAble) {
        this.refreshAble = refreshAble;
        // Before setOnRefreshListener the layout is null, so only the flag is stored here, and
        // setRefresh applies it later.
        if (mSwipeRefreshLayout!=null)mSwipeRefreshLayout.setEnabled(refreshAble);
    }
    //设置是否可以加载
    public void setMoreAble(boolean moreAble) {
        this.moreAble = moreAble;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter type is not installed; super receives mAdapter, which is still the
        // earlier CRecyclerViewAdapter or null.
        if (adapter instanceof CRecyclerViewAdapter){
            mAdapter = (CRecyclerViewAdapter) adapter;
            // This must happen before the adapter is asked for its count, because getItemCount
            // reads getMoreAble from this view.
            mAdapter.setRecyclerView(this);
        }
        super.setAdapter(mAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Refresh is re-enabled only when scrolling stops, and only if the first row is fully
        // visible.
        if (state == RecyclerView.SCROLL_STATE_IDLE)srlSetEnabled();//允许刷新//

    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!moreAble||isNoMore)return;//不加载数据
        if(loading)return;//正在加载
        // The bottom counts as reached when the last visible position is the last index, footer
        // rows included; with 12 rows that is position 11. If no listener is set, moreAble is
        // switched off instead, until setMoreAble(true) is called.
        if(mLinearLayoutManager.findLastVisibleItemPosition()==mLinearLayoutManager.getItemCount()-1){
            //底部
            if(moreListener!=null) {
                // loading is set before the timer is scheduled, so scroll events in the meantime
                // return early until onMoreComplete.
                loading=true;
                // The 10 ms timer runs onMore later on the main thread, outside this onScrolled
                // call.
                Observable.timer(10, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        moreListener.onMore();
                    }
                });
            }else moreAble=false;
        }
    }

    //刷新是否可用
    public void srlSetEnabled() {
        if (mSwipeRefreshLayout!=null&&refreshAble) {
            // Position 0 is the first header if any exist, otherwise the first content item.
            mSwipeRefreshLayout.setEnabled(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
        }
    }
    /**
     * Estimates the scrolled distance by assuming every row is as tall as the first attached
     * child. For example, a child top of -30, a height of 100 and a position of 4 give 30 + 400 =
     * 430. Returns 0 when no child is attached.
     */
    public int getScrollDistance(int position) {
        View v = getChildAt(0);
        if (v!=null) {
            return -v.getTop() + v.getHeight() * position;
        } else {
            return 0;
        }
    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setOnRefreshListener(SwipeRefreshLayout swipeRefreshLayout,OnRefreshListener refreshListener) {
        this.mSwipeRefreshLayout=swipeRefreshLayout;
        this.refreshListener = refreshListener;
        // Refresh works only after this call; setRefresh turns refreshAble off if the layout
        // passed in is null.
        setRefresh();
    }

    private void setRefresh(){
        if (mSwipeRefreshLayout!=null) {
            // refreshAble defaults to false, so setRefreshAble(true) must come before this call,
            // or the gesture stays disabled.
            mSwipeRefreshLayout.setEnabled(refreshAble);
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);//设置刷新时进度圈的颜色
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mSwipeRefreshLayout != null) {
                        if (refreshListener!=null) {
                            // The listener call is deferred 10 ms onto the main thread, and the
                            // spinner keeps showing until onRefreshComplete.
                            Observable.timer(10, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    CRecyclerView.this.refreshListener.onRefresh();
                                }
                            });
                        }else{
                            // With no listener, the spinner is stopped at once because nothing
                            // else would end it.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            });
        }else {
            Print.i(TAG, "setRefresh: SwipeRefreshLayout == null !"); // sl 为空刷新无效
            // With the layout null, refresh is turned off, so srlSetEnabled does nothing.
            setRefreshAble(false);
        }
    }
    // 刷新完成   关闭刷新动画
    public void onRefreshComplete() {
        if (mSwipeRefreshLayout!=null)mSwipeRefreshLayout.setRefreshing(false);
    }
    // 加载完成  设置加载状态
    public void onMoreComplete(Boolean isNoMore) {
        // Clears loading, so the next scroll to the bottom can trigger again unless isNoMore
        // blocks it.
        this.loading=false;
        this.isNoMore=isNoMore;
        // Needs an adapter set through setAdapter. The flag sets the adapter's load-more row count
        // to 0 or 1, and a full refresh is needed because the item count changes.
        if (isNoMore){
            mAdapter.moreFooterViewCount = 0;
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter.moreFooterViewCount = 1;
            mAdapter.notifyDataSetChanged();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnMoreListener {
        void onMore();
    }

    //head
    public void addHeaderView(View v) {
        // Needs a CRecyclerViewAdapter set through setAdapter; the adapter is not notified here.
        mAdapter.addHeaderView(v);
    }

    //foot
    public void addFooterView(View v) {
        mAdapter.addFooterView(v);
    }

    /**
     * Read by the adapter to decide whether to count the load-more row.
     */
    public boolean getMoreAble() {
        return moreAble;
    }
}
