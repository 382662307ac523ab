/*
 * Presents the banner list as the page model for the smooth pager. The page count is the list
 * size, and getItemUrl maps any position onto a banner by modulo. It returns an empty string when
 * the list is empty or that banner has no image URL.
 */
package com.dranenia.fybanks.hf.view.index.widget;

import android.text.TextUtils;

import com.dranenia.fybanks.hf.bean.GetBannerList;
import com.dranenia.fybanks.hf.widgets.viewpager.SmoothViewPagerModel;

import java.util.ArrayList;

public class AdPagerAdapter extends SmoothViewPagerModel {
    private ArrayList<GetBannerList.Banner> fBanners;

    public AdPagerAdapter(ArrayList<GetBannerList.Banner> bnner) {
        this.fBanners = bnner;
    }

    @Override
    public int getCount() {
        return fBanners.size();
    }

    /**
     * With 3 banners, position 5 gives banner 2. getData does not wrap, so its position must be
     * below getCount.
     */
    public String getItemUrl(int position) {
        if (fBanners.size() > 0
                && !TextUtils.isEmpty(fBanners.get(position % fBanners.size()).imgURL)) {
            return fBanners.get(position % fBanners.size()).imgURL;
        }
        return "";
    }

    public GetBannerList.Banner getData(int position) {
        return fBanners.get(position);
    }
}
