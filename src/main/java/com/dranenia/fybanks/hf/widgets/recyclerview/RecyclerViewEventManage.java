/*
 * Keeps a list's context, layout source and event listeners, set through chainable setters, plus a
 * lazily built adapter. getAdapter builds a CRecyclerViewAdapter from itemBRLayout.getitemLayout()
 * only when an ItemBRLayout is set and no adapter exists yet; otherwise it returns the stored
 * adapter, which may be null. Set the context before the first getAdapter call, because the
 * adapter is built with it.
 */
package com.dranenia.fybanks.hf.widgets.recyclerview;

import android.content.Context;
import android.view.View;

public class RecyclerViewEventManage<T> {
    public Context context;
    private CRecyclerViewAdapter adapter;
    public ItemBRLayout itemBRLayout;
    public OnItemClickListener itemclick;
    public OnRefreshListener refreshListener;
    public OnMoreListener moreListener;

    public interface ItemBRLayout{
        int getItemBR();
        int getitemLayout();
    }

    public interface OnItemClickListener{//点击
        void onItemClick(View v, int position);
    }

    public interface OnRefreshListener {//刷新
        void onRefresh();
    }

    public interface OnMoreListener {//加载
        void onMore();
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public RecyclerViewEventManage setItemBRLayout(ItemBRLayout itemBRLayout) {
        this.itemBRLayout = itemBRLayout;
        return this;
    }

    public RecyclerViewEventManage setItemclick(OnItemClickListener itemclick) {
        this.itemclick = itemclick;
        return this;
    }

    public RecyclerViewEventManage setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    public RecyclerViewEventManage setMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
        return this;
    }

    public void setAdapter(CRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    public CRecyclerViewAdapter getAdapter() {
        // A later setItemBRLayout does not replace an adapter that was already built, but
        // setAdapter does.
        if (itemBRLayout!=null&&adapter==null) {
            adapter = new CRecyclerViewAdapter<>(context,itemBRLayout.getitemLayout());
        }
        return adapter;
    }
}
