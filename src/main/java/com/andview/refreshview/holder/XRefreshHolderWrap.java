/*
 * Supplies the item list, per-item view types, layouts and binding for a refreshable list, and
 * records whether the last user action was a refresh or a load-more. stopRefreshAction uses that
 * record to end the matching action. The nested proxy is bound once through init to a refresh view
 * and its adapter. After that, callers drive loading state and list edits through it without
 * holding those objects directly.
 */
package com.andview.refreshview.holder;

import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class XRefreshHolderWrap<T> {

    public interface RefreshAction {
        int TYPE_REFRESH = 0x0;
        int TYPE_LOADMORE = 0x1;
    }

    private List<T> mShowItems;
    private final XRefreshProxy<T> mXRefreshProxy;
    /**
     * Defaults to 0, which equals TYPE_REFRESH, so before any onLoadMore call stopRefreshAction
     * ends a refresh.
     */
    private int mRefreshAction;

    public XRefreshHolderWrap(List<T> showItems) {
        this.mShowItems = showItems;
        mXRefreshProxy = new XRefreshProxy<>();
    }

    /**
     * Overrides must call super so mRefreshAction is updated; otherwise stopRefreshAction ends
     * whichever action was recorded before.
     */
    public void onRefresh(boolean isPullDown) {
        mRefreshAction = RefreshAction.TYPE_REFRESH;
    }

    public void onLoadMore(boolean isSilence) {
        mRefreshAction = RefreshAction.TYPE_LOADMORE;
    }

    /**
     * Example: after onLoadMore(false), stopRefreshAction(true) reaches stopLoadMore(true) on the
     * proxy, and after onRefresh it reaches stopRefresh(true).
     */
    public void stopRefreshAction(boolean success) {
        if (mRefreshAction == RefreshAction.TYPE_REFRESH) {
            getProxy().stopRefresh(success);
        } else {
            getProxy().stopLoadMore(success);
        }
    }

    public int getRefreshAction(){
        return mRefreshAction;
    }

    /**
     * No-op by default; CustomRefreshRecyclerView calls it with the refresh view's time on each
     * successful refresh, so overriding it together with getLastRefreshTime lets the time persist.
     */
    public void saveRefreshTime(long lastRefreshTime){}

    /**
     * The returned value is handed to restoreLastRefreshTime when the time view is shown; 0 is the
     * default.
     */
    public long getLastRefreshTime(){
        return 0;
    }

    /**
     * Default gives every item type 0; whatever is returned here is later passed to
     * getLayoutIdByType as the viewType.
     */
    public int getItemType(T bean,int position){
        return 0;
    }

    public abstract int getLayoutIdByType(int itemType);

    public abstract void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, T item, int position);

    public List<T> getItems() {
        return mShowItems;
    }

    public XRefreshProxy<T> getProxy() {
        return mXRefreshProxy;
    }


    public static class XRefreshProxy<T> {

        /**
         * Weak references keep the proxy from holding the view and adapter in memory; every method
         * checks get() and does nothing once they are cleared.
         */
        private WeakReference<XRefreshRecyclerAdapter<T>> mRefreshAdapter;
        private WeakReference<XRefreshView> mRefreshView;

        public void init(XRefreshView refreshView, XRefreshRecyclerAdapter<T> adapter) {
            mRefreshView = new WeakReference<>(refreshView);
            mRefreshAdapter = new WeakReference<>(adapter);
        }

        public void startRefresh() {
            if (null != mRefreshView.get()) {
                mRefreshView.get().startRefresh();
            }
        }

        /**
         * Private, so it is reached only through the outer class's stopRefreshAction.
         */
        private void stopRefresh(boolean success) {
            if (null != mRefreshView.get()) {
                mRefreshView.get().stopRefresh(success);
            }
        }

        private void stopLoadMore(boolean success) {
            if (null != mRefreshView.get()) {
                mRefreshView.get().stopLoadMore(success);
            }
        }

        public void setLoadComplete(boolean isCompelete){
            if (null != mRefreshView.get()) {
                mRefreshView.get().setLoadComplete(isCompelete);
            }
        }

        public void setRecyclerViewData(List<T> items){
            if (null != mRefreshAdapter.get()) {
                mRefreshAdapter.get().setData(items);
            }
        }

        /**
         * Items go in one by one at consecutive positions, keeping their order: position 3 with
         * two items places them at 3 and 4.
         */
        public final void insertRecyclerViewData(int position, List<T> data){
            if (null != mRefreshAdapter.get()) {
                for (int i = 0; i < data.size(); i++) {
                    mRefreshAdapter.get().insert(data.get(i), position + i);
                }
            }
        }

        public final void removeRecyclerViewData(int position){
            if (null != mRefreshAdapter.get()) {
                mRefreshAdapter.get().remove(position);
            }
        }

        /**
         * 设置头部
         * @param headerView 头部view
         */
        public void setRecyclerHeaderView(View headerView){
            if (null != mRefreshAdapter.get()) {
                mRefreshAdapter.get().setHeaderView(headerView, null);
            }
        }

        public void notifyDataSetChanged(){
            if (null != mRefreshAdapter.get()) {
                mRefreshAdapter.get().notifyDataSetChanged();
            }
        }
    }
}
