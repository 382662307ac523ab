/*
 * BaseAdapter for grids: each cell is inflated from one layout and bound by a listener, which
 * reaches the cell's views through a holder that caches its lookups.
 */
package com.fendazo.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * GridView 通用适配器
 *
 * @param <T> 数据类型
 */
public class GridViewBaseAdaptor<T> extends BaseAdapter {

    /**
     * Kept as given, not copied; getCount reports 0 for a null list, so the grid asks for no cells
     * and getItem is not reached.
     */
    private final List<T> mData;
    private final int mItemLayoutId;
    /**
     * May be null, in which case cells are inflated but left exactly as the layout defines them.
     */
    private final BindViewDataListener<T> mBindViewListener;

    public GridViewBaseAdaptor(List<T> data, int itemLayoutId, BindViewDataListener<T> bindViewListener) {
        this.mData = data;
        this.mItemLayoutId = itemLayoutId;
        this.mBindViewListener = bindViewListener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A null convertView means no recycled cell: inflating with attachToRoot false applies the
        // parent's layout params while leaving the grid to add the view, and the holder stored in
        // the tag lets later reuse skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled views were created in the branch above, so their tag holds a
            // GridViewHolder.
            holder = (GridViewHolder) convertView.getTag();
        }
        if (mBindViewListener != null) {
            // Runs for new and recycled cells alike, so the listener must set every view it
            // touches or a reused cell keeps the previous item's values.
            mBindViewListener.onBindView(holder, getItem(position), position);
        }
        return convertView;
    }

    /**
     * 绑定每个格子的数据
     */
    public interface BindViewDataListener<T> {
        void onBindView(GridViewHolder holder, T item, int position);
    }

    /**
     * 格子视图，子视图查找结果会被缓存
     */
    public static class GridViewHolder {
        private final View mItemView;
        private final SparseArray<View> mSubViews = new SparseArray<>();

        public GridViewHolder(View itemView) {
            this.mItemView = itemView;
        }

        public View getItemView() {
            return mItemView;
        }

        /**
         * Caches by id; an id that isn't found caches null, which get treats as a miss, so
         * findViewById runs again on each call for that id.
         */
        public View getSubViewById(int id) {
            View view = mSubViews.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mSubViews.put(id, view);
            }
            return view;
        }
    }
}
