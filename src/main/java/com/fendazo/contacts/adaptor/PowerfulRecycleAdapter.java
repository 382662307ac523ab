/*
 * Adapts a list of items for a RecyclerView, with an optional header view before them and an
 * optional footer view after them. getItemCount and getItemViewType define the position layout.
 * onCreateViewHolder hands out the fixed header or footer view, or inflates mLayoutId for an item.
 * onBindViewHolder shifts the position past the header before passing the list element to the
 * BindViewDataListener. NewViewHolder caches child view lookups so binding code can fetch
 * sub-views by id repeatedly.
 */
package com.fendazo.contacts.adaptor;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class PowerfulRecycleAdapter<T> extends RecyclerView.Adapter {
    private final BindViewDataListener<T> mBindViewData;
    private final int mLayoutId;
    /**
     * The constructor stores this reference as given, so later changes to the caller's list are
     * read here once the RecyclerView is notified.
     */
    private List<T> mShowItem;
    private View mHeaderView;
    private View mFooterView;

    // 根据view的位置定义相关类型值
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public PowerfulRecycleAdapter(List<T> showItem, int layoutId, BindViewDataListener<T> bindViewData) {
        mShowItem = showItem;
        this.mBindViewData = bindViewData;
        this.mLayoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                // The same header instance is returned every time; setHeaderView detaches it from
                // any earlier parent so it can be attached here.
                view = this.mHeaderView;
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(this.mLayoutId, parent, false);
                break;
            case TYPE_FOOTER:
                view = this.mFooterView;
                break;

        }
        return new NewViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_HEADER:
                break;
            case TYPE_ITEM:
                if (this.mHeaderView != null) {
                    // The header takes position 0, so the list index is position minus one: with a
                    // header, a footer and three items, positions 1 to 3 read elements 0 to 2.
                    position = position - 1;
                }
                T t = this.mShowItem.get(position);
                this.mBindViewData.onBindView((NewViewHolder) holder, t);
                break;
            case TYPE_FOOTER:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so position 0 is the header whenever one is set; the
        // footer is the last position, e.g. 4 when the count is 5.
        return this.mHeaderView != null && position == 0 ? TYPE_HEADER : this.mFooterView != null && position == (getItemCount() - 1) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Counts one slot each for the header and the footer plus the list size; a null list
        // counts as zero items.
        int startIndex = 0;
        if (this.mHeaderView != null) {
            startIndex += 1;
        }
        if (this.mFooterView != null) {
            startIndex += 1;
        }
        if (this.mShowItem != null) {
            startIndex += this.mShowItem.size();
        }
        return startIndex;
    }


    public void setHeaderView(View headerView) {
        ViewParent parent = headerView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(headerView);
        }
        this.mHeaderView = headerView;
    }

    public void setFooterView(View hooterView) {
        ViewParent parent = hooterView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(hooterView);
        }
        this.mFooterView = hooterView;
    }

    public static class NewViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> mSubViewSpArr;

        /**
         * Private, so only the adapter creates holders.
         */
        private NewViewHolder(View itemView) {
            super(itemView);
            mSubViewSpArr = new SparseArray<>();
        }

        public View getSubViewById(int Id) {
            // Each lookup result is cached per id; a null result is stored too, but get returns
            // null for it, so that id is searched again next time.
            View view = mSubViewSpArr.get(Id);
            if (view == null) {
                view = itemView.findViewById(Id);
                mSubViewSpArr.put(Id, view);
            }
            return view;
        }
    }

    public interface BindViewDataListener<T> {
        /**
         * 绑定数据
         *
         * @param holder item 的 ViewHolder
         * @param t      item位置的对象
         */
        void onBindView(NewViewHolder holder, T t);

    }

}
