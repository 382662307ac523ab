/*
 * Generic base for moment lists built on the refresh-view library's BaseRecyclerAdapter. Each
 * row's view type comes from the item itself when it is a MomentsTypeModel, and subclasses map
 * that type to a layout through getTypeLayout. Binding is handed to a BindViewDataListener, which
 * looks up child views through the holder's cached getSubViewById. The adapter holds the list it
 * is given rather than a copy, and the insert, remove and clear helpers act on whichever list is
 * current.
 */
package com.fendazo.moments.adaptor;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.fendazo.base.service.retrofit.bean.MomentsTypeModel;

import java.util.List;

/**
 * 底层的Adapter项目父类
 * @param <T> 传入的动态或广告实体类
 */
public abstract class MomentsRecyclerAdapter<T>
        extends BaseRecyclerAdapter<MomentsRecyclerAdapter.SimpleAdapterViewHolder> {
    private List<T> showItems; // 实体数据集合
    private BindViewDataListener<T> mBindViewListener; // 回调接口，用于重新定义每个项目的布局，通过 viewHolder 的 getSubViewById(R.id.ID) 即可绑定当前布局

    public MomentsRecyclerAdapter(List<T> showItems, BindViewDataListener<T> bindViewData) {
        this.showItems = showItems;
        this.mBindViewListener = bindViewData;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position, boolean isItem) {
        // Binding runs only for item rows; with no listener, rows stay as inflated.
        if (mBindViewListener != null && isItem) {
            mBindViewListener.onBindView(holder, showItems.get(position));
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // 得到该position 位置的动态或广告实体
        T t = showItems.get(position);
        int showTypeInt;
        // Items that are not MomentsTypeModel, including null items, fall back to the base class's
        // default type, so getTypeLayout is also called with that value.
        if (t != null && t instanceof MomentsTypeModel) {
            // 转为MomentsTypeModel, 通过把上层获取到的type赋值给当前的item
            // 相当于通过传递json返回的type 用于判断当前要展示的布局，从而实现相应的样式
            showTypeInt = ((MomentsTypeModel) t).getType();
        } else {
            // 否则使用父类默认的类型
            showTypeInt = super.getAdapterItemViewType(position);
        }
        return showTypeInt;
    }

    @Override
    public int getAdapterItemCount() {
        return showItems.size();
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        // Holders built here wrap a view supplied by the caller rather than one inflated from
        // getTypeLayout.
        return new SimpleAdapterViewHolder(view,false);
    }

    public void setData(List<T> data){
        // The caller's list is kept, not a copy, and notifyDataSetChanged redraws every row.
        showItems = data;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // 根据适配器中定义的 getTypeLayout 抽象方法传入当前要显示所需的布局
        int layout = getTypeLayout(viewType);
        // 创建视图
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent,false);
        // 创建 ViewHolder
        return new SimpleAdapterViewHolder(v, true);
    }

    /**
     * 创建不同布局
     * @param viewType 传入相应的布局号
     * @return 返回布局
     */
    protected abstract int getTypeLayout(int viewType);

    /**
     *
     * @param <T> 当前绑定的实体类型
     */
    public interface BindViewDataListener<T> {
        void onBindView(SimpleAdapterViewHolder adapterViewHolder, T entity);
    }

    // 对于 RecyclerView 适配器的ViewHolder
    // RecyclerView 最重要的优化方案就是 ViewHolder：局部的create, 全局的holder
    public static class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        // RecyclerView 中的 ViewHolder 可以在初始化的时候就绑定 所需要操作的 View
        private SparseArray<View> mSubViewSpArr; // android 里专门的 map, 省空间, 相当于 Map<Integer, View>

        private SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            mSubViewSpArr = new SparseArray<>();
        }

        /**
         * 根据 id 获得控件
         * @param id 传入 itemView 中的布局id
         * @return 返回控件
         */
        public View getSubViewById(int id) {
            // 根据 id 得到相应的 View(item中的组件)
            View view = mSubViewSpArr.get(id);
            // A miss calls findViewById and caches the result; an id not in the row caches null,
            // so it is searched again on each call.
            if (view == null) {
                // 尚未缓存过，则从 itemView 中查找
                view = itemView.findViewById(id); // 找到相应的view
                // 并把view保存到类内部 map 中，方便下次调用
                mSubViewSpArr.put(id, view);
            }
            return view;
        }
    }

    /**
     * 添加数据到指定位置并刷新视图
     *
     * @param person the person
     * @param position the position
     */
    public void insert(final T person, final int position) {
        insert(showItems, person, position);
    }
    /**
     *
     * 删除指定位置的数据并刷新视图
     * @param position the position
     */
    public void remove(final int position) {
        remove(showItems, position);
    }

    /**
     * 清除所有数据并刷新视图
     */
    public void clear() {
        clear(showItems);
    }

    /**
     * 获取指定位置的数据
     *
     * @param position the position
     * @return the t
     */
    public T getItem(final int position) {
        // Returns null for positions at or past the end instead of throwing.
        return position < showItems.size() ? showItems.get(position) : null;
    }

}
