/*
 * Scroller swapped into the banner's ViewPager so that every page scroll takes a fixed duration.
 */
package com.fendazo.app.widget.banner;

import android.content.Context;
import android.widget.Scroller;

public class BannerScroller extends Scroller {

    /**
     * Scroll time in ms for every page change.
     */
    private int mDuration = 1000;

    public BannerScroller(Context context) {
        super(context);
    }

    /**
     * Also reached by the four-argument form; the given duration is replaced by mDuration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }
}
