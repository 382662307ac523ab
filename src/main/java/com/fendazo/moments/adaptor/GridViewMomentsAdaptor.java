/*
 * Grid adapter that shows one image per URL, loading each through Glide with a placeholder on
 * error. Inflated item views are kept in a list inside one ViewHolder for the adapter's lifetime
 * and reused on later getView calls instead of convertView.
 */
package com.fendazo.moments.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendazo.contacts.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewMomentsAdaptor extends BaseAdapter {

    private List<String> mImageUrls;
    private ViewHolder mViewHolder;
    private int mLayoutId;

    public GridViewMomentsAdaptor(List<String> imageUrls, int layoutId) {
        this.mImageUrls = imageUrls;
        mViewHolder = new ViewHolder();
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mImageUrls != null ? mImageUrls.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return mImageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A view is inflated and appended only when the cache holds no more entries than the
        // position; otherwise the cached entry at that index is reused.
        if (mViewHolder.viewList.size() <= position) {

            // 加载的图片布局
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            mViewHolder.viewList.add(view);
        } else {
            view = mViewHolder.viewList.get(position);
        }

        // The image is reloaded on every call, and the layout's root view must be an ImageView for
        // the cast below.
        Glide.with(parent.getContext())
                .load(mImageUrls.get(position)) // 图片 url
                .error(R.mipmap.global_pre_image) // 默认图片
                .into(((ImageView) view)); // 显示到当前流式布局中
        return view;
    }

    public static final class ViewHolder {
        public List<View> viewList = new ArrayList<>();
    }
}
