/*
 * Adapts an XRefreshHolderWrap to a RecyclerView by sharing its item list and asking it for view
 * types, layouts and bindings. Item holders come from inflating the wrap's layout. Holders built
 * by getViewHolder are flagged as non-items, and binding skips them. Each holder caches its
 * findViewById results by id.
 */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.holder.XRefreshHolderWrap;

import java.util.List;

public class XRefreshRecyclerAdapter<T> extends BaseRecyclerAdapter<XRefreshRecyclerAdapter.XAdapterViewHolder> {

    /**
     * Starts as the same list object the wrap returns from getItems, so insert, remove and clear
     * change that list until setData replaces it.
     */
    private List<T> mShowItems;

    private XRefreshHolderWrap<T> mHolderWrap;

    public XRefreshRecyclerAdapter(XRefreshHolderWrap<T> mHolderWrap) {
        this.mHolderWrap = mHolderWrap;
        this.mShowItems = mHolderWrap.getItems();
    }

    @Override
    public void onBindViewHolder(XAdapterViewHolder holder, int position, boolean isItem) {
        // Positions the base adapter does not flag as items are left unbound.
        if (null != mHolderWrap && isItem) {
            mHolderWrap.onBindView(holder, mShowItems.get(position), position);
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // A null or empty list falls back to the base type; otherwise the wrap chooses the type
        // from the item.
        return null != mShowItems && mShowItems.size() != 0 ? mHolderWrap.getItemType(mShowItems.get(position), position) : super.getAdapterItemViewType(position);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero items.
        return null == mShowItems ? 0 : mShowItems.size();
    }

    @Override
    public XAdapterViewHolder getViewHolder(View view) {
        return new XAdapterViewHolder(view, false);
    }

    public void setData(List<T> items) {
        mShowItems = items;
        notifyDataSetChanged();
    }

    @Override
    public XAdapterViewHolder onCreateViewHolder(ViewGroup group, int viewType, boolean isItem) {
        // viewType is the value the wrap's getItemType returned for that position.
        int itemLayout = mHolderWrap.getLayoutIdByType(viewType);
        View itemView = LayoutInflater.from(group.getContext()).inflate(itemLayout, group, false);
        return new XAdapterViewHolder(itemView, true);
    }

    public void insert(T person,int position){
        insert(mShowItems,person,position);
    }

    public void remove(int position){
        remove(mShowItems,position);
    }

    public void clear(){
        clear(mShowItems);
    }

    public static class XAdapterViewHolder extends RecyclerView.ViewHolder {

        private final boolean isItem;
        private SparseArray<View> mSubViewSpArr = new SparseArray<>();

        private XAdapterViewHolder(View itemView,boolean isItem) {
            super(itemView);
            this.isItem = isItem;
        }


        /**
         * The first lookup for an id searches the item view and caches the result; later lookups
         * for the same id reuse it.
         */
        public View getSubViewById(int Id) {
            View subView = mSubViewSpArr.get(Id);
            if (null == subView) {
                subView = itemView.findViewById(Id);
                mSubViewSpArr.put(Id, subView);
            }
            return subView;
        }

        public boolean isItem() {
            return isItem;
        }
    }
}
