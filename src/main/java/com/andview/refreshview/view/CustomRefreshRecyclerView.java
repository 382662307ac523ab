/*
 * Wraps an XRefreshView holding a RecyclerView and configures it from XML attributes. Nothing is
 * attached until setHolderWrap runs. That call copies the attributes onto the refresh view, routes
 * refresh and load-more callbacks to the wrap, picks a linear or grid layout manager and installs
 * an adapter built from the wrap. It also binds the wrap's proxy to the view and adapter, then
 * adds the view. Empty-state views can be supplied as a layout resource with optional text.
 */
package com.andview.refreshview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.andview.refreshview.R;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.holder.XRefreshHolderWrap;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;

public class CustomRefreshRecyclerView extends FrameLayout{

    /**
     * Values of the layout_manager attribute; any other value falls back to the linear manager.
     */
    public static final int Linear_LayoutManager_code = 1;

    public static final int Grid_LayoutManager_code = 2;

    private XRefreshView mXRefreshView;

    private boolean autoRefresh;
    private boolean autoLoadMore;
    private boolean hideTimeView;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    private int pinnedTime;
    private int LayoutManager_code;

    private RecyclerView mRecyclerView;

    private int spanCount;

    public CustomRefreshRecyclerView(@NonNull Context context) {
        this(context,null);
    }

    public CustomRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when unset: pull refresh on, pull load, auto refresh and auto load-more off,
        // time view shown, pinnedTime 1000, linear layout, spanCount 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRefreshRecyclerView);
        autoRefresh = typedArray.getBoolean(R.styleable.CustomRefreshRecyclerView_X_refresh_autoRefresh,false);
        autoLoadMore = typedArray.getBoolean(R.styleable.CustomRefreshRecyclerView_X_refresh_autoLoadMore,false);
        hideTimeView = typedArray.getBoolean(R.styleable.CustomRefreshRecyclerView_X_refresh_hideTimeView,false);
        pullLoadEnable = typedArray.getBoolean(R.styleable.CustomRefreshRecyclerView_X_refresh_pullLoadEnable,false);
        pullRefreshEnable = typedArray.getBoolean(R.styleable.CustomRefreshRecyclerView_X_refresh_pullRefreshEnable,true);
        pinnedTime = typedArray.getInt(R.styleable.CustomRefreshRecyclerView_X_refresh_pinnedTime,1000);
        LayoutManager_code = typedArray.getInt(R.styleable.CustomRefreshRecyclerView_X_refresh_layout_manager,Linear_LayoutManager_code);
        spanCount = typedArray.getInt(R.styleable.CustomRefreshRecyclerView_X_refresh_spanCount,1);
        typedArray.recycle();
        // Inflated without attaching; it is added as a child only at the end of init.
        mXRefreshView = (XRefreshView) LayoutInflater.from(getContext()).inflate(R.layout.xrefreshview, this, false);
    }

    /**
     * Call once per view: init ends with addView on the same XRefreshView, and Android throws
     * IllegalStateException when adding a child that already has a parent.
     */
    public void setHolderWrap(XRefreshHolderWrap mHolderWrap){
        init(mHolderWrap);
    }

    private <T> void init(XRefreshHolderWrap<T> mHolderWrap) {
        mXRefreshView.setAutoRefresh(autoRefresh);
        mXRefreshView.setAutoLoadMore(autoLoadMore);
        // Silent load-more follows the autoLoadMore attribute rather than having its own.
        mXRefreshView.setSilenceLoadMore(autoLoadMore);
        mXRefreshView.setPinnedTime(pinnedTime);
        mXRefreshView.setPullLoadEnable(pullLoadEnable);
        mXRefreshView.setPullRefreshEnable(pullRefreshEnable);
        // When the time view is kept, it starts from the wrap's stored time, which is 0 unless
        // getLastRefreshTime is overridden.
        if(hideTimeView){
            mXRefreshView.hideRefreshTimeView();
        }
        else {
            mXRefreshView.restoreLastRefreshTime(mHolderWrap.getLastRefreshTime());
        }
        // These callbacks let the wrap record the action type that stopRefreshAction later checks.
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                mHolderWrap.onRefresh(isPullDown);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHolderWrap.onLoadMore(isSilence);
            }
        });
        // Each successful refresh passes the view's latest time back to the wrap for saving.
        mXRefreshView.setOnRefreshSuccessListener(new XRefreshView.OnRefreshSuccessListener() {
            @Override
            public void onSuccess() {
                mHolderWrap.saveRefreshTime(mXRefreshView.getLastRefreshTime());
            }
        });

        mRecyclerView = (RecyclerView) mXRefreshView.findViewById(R.id.rl_xrefreshview_recyclerview);
        RecyclerView.LayoutManager layoutManager;
        if(LayoutManager_code == Linear_LayoutManager_code) {
            layoutManager = new FocusNoLinearLayoutManager(getContext());
        }
        else if(LayoutManager_code == Grid_LayoutManager_code){
            // spanCount is used only in grid mode.
            layoutManager = new FocusNoGridLayoutManager(getContext(),spanCount);
        }
        else {
            layoutManager = new FocusNoLinearLayoutManager(getContext());
        }
        mRecyclerView.setLayoutManager(layoutManager);
        XRefreshRecyclerAdapter<T> mXRefreshRecyclerAdapter = new XRefreshRecyclerAdapter<>(mHolderWrap);

        mRecyclerView.setAdapter(mXRefreshRecyclerAdapter);
        mXRefreshRecyclerAdapter.notifyDataSetChanged();

        // Binding the proxy after the adapter is created lets the wrap's proxy calls reach this
        // adapter and view.
        mHolderWrap.getProxy().init(mXRefreshView, mXRefreshRecyclerAdapter);
        addView(mXRefreshView);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setEmptyView(int resource,int textViewId, String text){
        // The resource's type name must contain "layout"; otherwise a RuntimeException naming the
        // resource is thrown before anything is inflated.
        if (!getContext().getResources().getResourceTypeName(resource).contains("layout")) {
            throw new RuntimeException(getContext().getResources().getResourceName(resource)
                    + " is a illegal layoutId , please check your layout id first !");
        }
        View view = LayoutInflater.from(getContext()).inflate(resource, this, false);
        // A textViewId of 0 means the layout's text is left as inflated.
        if(textViewId != 0) {
            TextView tv = (TextView) view.findViewById(textViewId);
            tv.setText(text);
        }
        mXRefreshView.setEmptyView(view);
    }
}
