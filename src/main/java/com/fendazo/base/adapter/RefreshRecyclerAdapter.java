/*
 * Adapts a list of items to a refreshable RecyclerView that is laid out by a vlayout
 * VirtualLayoutManager. Subclasses map each item to a view type with getItemType, and each type to
 * a layout resource with getTypeLayoutId. The adapter inflates that layout and wraps it in a
 * holder that caches child-view lookups. Binding is handed to a BindViewDataListener, which gets
 * the holder and the item at the bound position. The list is held by reference, so setData,
 * insert, remove and clear all act on whichever list was supplied last.
 */
package com.fendazo.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public abstract class RefreshRecyclerAdapter<T> extends BaseRecyclerAdapter<RefreshRecyclerAdapter.MyAdapterViewHolder> {
    private List<T> showItems;
    @NonNull
    protected VirtualLayoutManager mLayoutManager;
    private BindViewDataListener<T> mBindViewListener;

    public RefreshRecyclerAdapter(List<T> showItems, BindViewDataListener<T> bindViewData) {
        this.showItems = showItems;
        this.mBindViewListener = bindViewData;
    }

    @Override
    public MyAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType, boolean isItem) {
        int layout = getTypeLayoutId(viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyAdapterViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(MyAdapterViewHolder holder, int position, boolean isItem) {
        if (null != mBindViewListener && isItem) {
            // Only item rows reach the listener; rows the base class passes with isItem false are
            // never bound here.
            mBindViewListener.onBindView(holder, showItems.get(position));
        }
    }

    protected abstract int getItemType(T item, int position);

    protected abstract int getTypeLayoutId(int typeCode);

    @Override
    public int getAdapterItemViewType(int position) {
        // A null or empty list falls back to the base class's type, so getItemType is never asked
        // about an item that does not exist.
        return (null == showItems || showItems.size() == 0) ?
                super.getAdapterItemViewType(position) :
                getItemType(showItems.get(position), position);
    }

    @Override
    public int getAdapterItemCount() {
        return showItems.size();
    }

    @Override
    public MyAdapterViewHolder getViewHolder(View view) {
        return new MyAdapterViewHolder(view, false);
    }

    public void setData(List<T> data) {
        showItems = data;
        notifyDataSetChanged();
    }

    public interface BindViewDataListener<T> {
        public void onBindView(MyAdapterViewHolder helper, T item);
    }

    public void insert(T item, int position) {
        insert(showItems, item, position);
    }

    public void remove(int position) {
        remove(showItems, position);
    }

    public void clear() {
        clear(showItems);
    }


    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        mLayoutManager.setLayoutHelpers(helpers);
    }

    @NonNull
    public List<LayoutHelper> getLayoutHelpers() {
        return mLayoutManager.getLayoutHelpers();
    }




    public static class MyAdapterViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> mSubViewSpArr = new SparseArray<>();

        private MyAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
        }

        public View getSubViewById(int Id) {
            // A miss stores whatever findViewById returned, so a lookup that found null is simply
            // repeated on the next call.
            View view = mSubViewSpArr.get(Id);
            if (null == view) {
                view = itemView.findViewById(Id);
                mSubViewSpArr.put(Id, view);
            }

            return view;
        }
    }

    public T getItem(int position) {
        // Returns null past the end instead of throwing: with 3 items, position 3 gives null.
        return position < showItems.size() ? showItems.get(position) : null;
    }
}
