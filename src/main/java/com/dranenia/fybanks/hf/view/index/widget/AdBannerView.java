/*
 * Shows the home-page banner as pages of a SmoothViewPager. Setting an adapter builds every page
 * at once: each page is inflated from a banner layout, and its image is loaded from the adapter's
 * URL with a placeholder. Reading and setting the current index go to the adapter model, not to
 * the pager.
 */
package com.dranenia.fybanks.hf.view.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.widgets.images.loader.ImageLoader;
import com.dranenia.fybanks.hf.widgets.viewpager.SmoothViewPager;

/**
 * 首页广告轮播
 */

public class AdBannerView extends SmoothViewPager {

    private Context mContext;
    private LayoutInflater fInflater;
    /**
     * Stays null until setAdapter runs, so getCurrent and setCurrentItem may only be called after
     * an adapter has been set.
     */
    private AdPagerAdapter mDataModel;

    public AdBannerView(Context context, AttributeSet attr){
        super(context, attr);
        mContext = context;
        fInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected void setAdapter(AdPagerAdapter model){
        super.setAdapter(model);
        mDataModel = model;
        // Clearing the page list and the child views first means a second setAdapter replaces the
        // old pages instead of adding to them; 3 banners always give exactly 3 children.
        mPageViewList.clear();
        removeAllViews();
        for (int i = 0; i < mDataModel.getCount(); i++){
            View item = instantiateItem(i);
            mPageViewList.add(item);
            addView(item);
        }
    }

    private View instantiateItem(int position) {
        // Inflated with no parent and not attached, because setAdapter attaches the page itself
        // through addView.
        View rooView = fInflater.inflate(R.layout.widget_banner_gallery, null, false);
        ImageView image = (ImageView) rooView.findViewById(R.id.adPaper);
        // The placeholder shows until the image arrives; an out-of-range position still maps to a
        // banner because getItemUrl wraps it.
        ImageLoader.with(image.getContext())
                .url(mDataModel.getItemUrl(position))
                .placeHolder(R.mipmap.banner_default)
                .diskCacheStrategy(3)
                .into(image);
        return rooView;
    }

    protected int getCurrent() {
        return mDataModel.getCurrent();
    }

    protected void setCurrentItem(int i) {
        mDataModel.setCurrentItemIndex(i);
    }
}
