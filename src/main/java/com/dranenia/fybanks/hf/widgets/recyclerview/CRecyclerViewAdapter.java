/*
 * Adapter that lays out rows as headers, then content items, then added footers, then one optional
 * load-more row. View types encode the section: headers get negative types starting at
 * Integer.MIN_VALUE, content is 0, and footers count up from 1. Content rows are inflated from
 * layoutId and filled by the BindDataI callback, while setData stores the list and its size, which
 * drives the count. setRecyclerView must be called before the count is asked for, because
 * getItemCount reads getMoreAble from that view.
 */
package com.dranenia.fybanks.hf.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.A6982009729533.R;

import java.util.ArrayList;
import java.util.List;

public class CRecyclerViewAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    /**
     * Header i gets type MIN_VALUE + i, so every header type is negative and maps back to its
     * index.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private static final int TYPE_CONTENT = 0;

    private static final int TYPE_FOOTER = 1;

    private LayoutInflater mInflater;

    private CRecyclerView recyclerView;
    private List<?> listdata;

    private int layoutId=-1;
    private BindDataI bindDataI;

    private ArrayList<SuperViewHolder> headerViews = new ArrayList<>();
    private ArrayList<SuperViewHolder> footerViews = new ArrayList<>();

    /**
     * Set only by setData, so setListdata alone does not change the row count.
     */
    protected int contentCount;

    /**
     * 0 or 1; CRecyclerView.onMoreComplete sets it to hide or show the load-more row.
     */
    protected int moreFooterViewCount = 1;

    public CRecyclerViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public CRecyclerViewAdapter(Context context,int layoutId) {
        this.layoutId = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setBindDataI(BindDataI bindDataI) {
        this.bindDataI = bindDataI;
    }

    public List<?> getListdata() {
        return listdata;
    }

    public void setListdata(List<?> listdata) {
        this.listdata = listdata;
    }

    public BindDataI getBindDataI() {
        return bindDataI;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < TYPE_CONTENT) {
            // Headers return the holder made when they were added; for example, type MIN_VALUE + 2
            // returns headerViews index 2.
            return headerViews.get(viewType - TYPE_HEADER);
        } else if (viewType>TYPE_CONTENT) {
            // Types 1 to size map to added footers, with type 1 giving index 0; a larger type is
            // the load-more row. With 2 footers, type 3 inflates rv_item_footer.
            if (viewType<=footerViews.size()) {
                return footerViews.get(viewType - TYPE_FOOTER);
            }else {
                return new SuperViewHolder(mInflater.inflate(R.layout.rv_item_footer, parent, false));
            }
        }
        // Type 0 inflates the content layout, and layoutId stays -1 unless it is set by a
        // constructor or setLayoutId.
        return new SuperViewHolder(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        // Only content rows are bound, with the position shifted by the header count; with 2
        // headers, position 5 binds item 3.
        if (getItemViewType(position) == TYPE_CONTENT) {
            // Exceptions thrown by the callback are only printed, not rethrown.
            try {
                if (bindDataI!=null) {
                    bindDataI.bindData(holder, position - headerViews.size(), listdata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        final int numHeaders = headerViews.size();
        if (position < numHeaders) {
            return TYPE_HEADER + position;
        }

        final int adjPosition = position - numHeaders;
        if (numHeaders <= position && adjPosition < contentCount) {
            return TYPE_CONTENT;
        } else {
            // Past the content, types count up from 1: with 1 header and 3 items, position 4 gives
            // 1 (the first footer) and position 5 gives 2.
            return (position + 1) - numHeaders - contentCount;
        }
    }

    @Override
    public int getItemCount() {
        int headerViewCount = headerViews.size();
        if (footerViews.size() > 0) {
            // The load-more row is counted only while moreAble is true; for example, 2 headers, 10
            // items, 1 footer and moreAble on give 2 + 10 + 1 + 1 = 14.
            return recyclerView.getMoreAble() ? contentCount + headerViewCount + footerViews.size() + moreFooterViewCount : contentCount + headerViewCount + footerViews.size();
        } else {
            return recyclerView.getMoreAble() ? contentCount + headerViewCount + moreFooterViewCount : contentCount + headerViewCount;
        }
    }

    // 更新数据
    public void setData(List<?> data) {
        // A null list is ignored, which keeps the earlier data and count.
        if (data!=null) {
            listdata = data;
            contentCount = data.size();
            notifyDataSetChanged();
            // Rechecks whether refresh is allowed, since the first visible row may change with the
            // new data.
            if (recyclerView!=null)recyclerView.srlSetEnabled();
        }
    }

    protected void setRecyclerView(CRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    //head
    protected void addHeaderView(View v) {
        // Each header is wrapped once and that holder is reused; no notify is sent.
        SuperViewHolder superViewHolder = new SuperViewHolder(v);
        headerViews.add(superViewHolder);
    }
    //foot
    protected void addFooterView(View v) {
        SuperViewHolder superViewHolder = new SuperViewHolder(v);
        footerViews.add(superViewHolder);
    }
}
