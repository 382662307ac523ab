/*
 * PagerAdapter with one page per title (titles also label the tabs of a TabLayout). Subclasses
 * build each page in instantiateItem and add it to the container; destroyItem removes it.
 */
package com.fendazo.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 通用适配器
 */
public abstract class ViewPagerBaseAdapter extends PagerAdapter {

    private final String[] mTitles;

    public ViewPagerBaseAdapter(String[] titles) {
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
