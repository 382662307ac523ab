/*
 * Stand-in for the XRefreshView library (huxq17/XRefreshView), which no registry serves: the
 * RecyclerView adapter base whose rows are an optional header view, the subclass's items and an
 * optional load-more footer view. Subclasses supply the items through getAdapterItemCount,
 * onCreateViewHolder/onBindViewHolder with isItem true, and wrap the header and footer views in a
 * holder through getViewHolder. The list helpers change the list and notify the item's row.
 */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.andview.refreshview.XRefreshView;

import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int VIEW_TYPE_HEADER = -0x2E5;
    private static final int VIEW_TYPE_FOOTER = -0x2E6;

    private View customHeaderView;
    private View customLoadMoreView;
    private boolean isFooterEnable = true;
    private XRefreshView mRefreshView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /**
     * 头部所占的行数(0或1)
     */
    private int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    private boolean isFooterShowing() {
        return customLoadMoreView != null && isFooterEnable && getAdapterItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (isFooterShowing() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (isFooterShowing() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return getViewHolder(detach(customHeaderView));
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return getViewHolder(detach(customLoadMoreView));
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    private View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
            onBindViewHolder(holder, position, false);
        } else {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        applySpanLookup(recyclerView);
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof XRefreshView) {
            mRefreshView = (XRefreshView) parent;
            mRefreshView.onAdapterAttached(this);
        }
    }

    /**
     * 网格布局时头部和尾部占满一行
     */
    public void applySpanLookup(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        if (headerView.getLayoutParams() == null || !(headerView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        customHeaderView = headerView;
        if (recyclerView != null) {
            applySpanLookup(recyclerView);
        }
        notifyDataSetChanged();
    }

    public View setHeaderView(int layoutId, RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, new android.widget.FrameLayout(recyclerView.getContext()), false);
        setHeaderView(headerView, recyclerView);
        return headerView;
    }

    public void setCustomLoadMoreView(View footerView) {
        if (footerView.getLayoutParams() == null || !(footerView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        customLoadMoreView = footerView;
        if (mRefreshView != null) {
            mRefreshView.bindFooter(footerView);
        }
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /**
     * 是否显示加载更多的尾部(XRefreshView 按 pullLoadEnable 设置)
     */
    public void setFooterEnable(boolean enable) {
        if (isFooterEnable != enable) {
            isFooterEnable = enable;
            notifyDataSetChanged();
        }
    }

    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(position + getStart());
        if (list.size() == 1) {
            // the footer shows up with the first item
            notifyDataSetChanged();
        }
    }

    public void remove(List<?> list, int position) {
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position + getStart());
            if (list.isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public void clear(List<?> list) {
        list.clear();
        notifyDataSetChanged();
    }
}
