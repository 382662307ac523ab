/*
 * Hosts the home-page banner pager with a row of dot indicators, and slides it right whenever the
 * WcfTime timer fires. addDatas resets the whole widget: it stops the timer, rebuilds one dot per
 * banner, gives the pager a new AdPagerAdapter, then restarts the timer. The pager reports page
 * changes to onPageSelected, which moves the dot highlight and records the position. PagerTouch
 * pauses the timer while a finger is down and restarts it on release. Auto-sliding only runs when
 * there is more than one banner.
 */
package com.dranenia.fybanks.hf.view.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.bean.GetBannerList;
import com.dranenia.fybanks.hf.util.WcfTime;
import com.dranenia.fybanks.hf.widgets.viewpager.SmoothViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页轮播广告
 */

public class AdBannerWindow extends RelativeLayout implements SmoothViewPager.OnPageChangeListener {
    private WcfTime fBannerTime;
    private AdBannerView fAdViewPager;
    private ArrayList<GetBannerList.Banner> fBanners;
    private LinearLayout fDots;
    private RelativeLayout mContainer;
    /**
     * Holds the raw pager index, which can be larger than the banner count; it is reduced modulo
     * the count whenever it picks a dot.
     */
    private int fOPosition;  //当前页码


    public AdBannerWindow(Context context) {
        this(context, null);
    }

    public AdBannerWindow(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flater.inflate(R.layout.mr_widget_banner, this, true);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        fAdViewPager = (AdBannerView) this.findViewById(R.id.adViewPager);
        fDots = (LinearLayout) this.findViewById(R.id.dots);
        // TimeListion.onAlarmClock is the callback for this timer, which is created once with the
        // interval given here and reused across data reloads.
        fBannerTime = new WcfTime(new TimeListion(), 5000);
        // 移动大于这个值后才不是点击事件
        fScaledTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    /**
     * A null list is replaced by an empty one so the rest of the method needs no null checks; with
     * no banners you get no dots, a zero-page adapter, and a timer that stays stopped.
     */
    public void addDatas(ArrayList<GetBannerList.Banner> bannerDatas) {
        if (bannerDatas == null) {
            bannerDatas = new ArrayList<GetBannerList.Banner>();
        }
        // The timer is stopped before fBanners and the adapter are swapped, so it never slides
        // over pages that are being replaced.
        stopBanner();
        this.fBanners = bannerDatas;
        fDots.removeAllViews();
        for (int i = 0; i < bannerDatas.size(); i++) {
            fDots.addView(newDot());
            ImageView dot = (ImageView) fDots.getChildAt(i);
            dot.setImageResource(R.mipmap.banner_point_n);
        }
        // The index is reset to the first page so that the next onPageSelected clears the dot for
        // page 0.
        if (bannerDatas.size() > 0) {
            fOPosition = 0;
            ImageView dot = (ImageView) fDots.getChildAt(0);
            dot.setImageResource(R.mipmap.banner_point_n);
        }

        // Dots are hidden only for exactly one banner; an empty list leaves the dot row visible,
        // but it has no dots.
        if (bannerDatas.size() == 1) {
            fDots.setVisibility(View.GONE);
        } else {
            fDots.setVisibility(View.VISIBLE);
        }

        AdPagerAdapter adPagerAdapter = new AdPagerAdapter(bannerDatas);
        fAdViewPager.setAdapter(adPagerAdapter);
        fAdViewPager.setPageChangeListener(this);
        // Starts only if the new list has more than one banner, as checked in startBanner.
        startBanner();
        fAdViewPager.setOnTouchListener(new PagerTouch());
    }

    public void setContentVisibility(int visibility) {
        mContainer.setVisibility(visibility);
    }

    /**
     * 取消轮播
     */
    public void stopBanner() {
        if (fBannerTime != null) {
            fBannerTime.stopTime();
        }
    }

    /**
     * 重新开始轮播
     */
    public void startBanner() {
        // The timer needs at least two banners: with 1 banner, or before addDatas has run, this
        // does nothing.
        if (fBannerTime != null && fBanners != null && fBanners.size() > 1) {
            fBannerTime.run();
        }
    }

    private ImageView newDot() {
        ImageView dot = new ImageView(getContext());
        LayoutParams temp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot.setLayoutParams(temp);
        // The 15-pixel right padding is what spaces the dots apart.
        dot.setPadding(0, 0, 15, 0);
        dot.setImageResource(R.mipmap.banner_point_n);
        return dot;
    }

    /**
     * viewpager 滑动的时候回调
     *
     * @param position 当前选中页面的索引
     */
    @Override
    public void onPageSelected(int position) {
        // The guard is needed because the dot row is empty when there are no banners. The modulo
        // maps a raw position to a dot: position 7 with 3 banners gives dot 1.
        if (fBanners != null && fBanners.size() > 0) {
            ImageView lastDot = (ImageView) fDots.getChildAt(fOPosition % fBanners.size());
            lastDot.setImageResource(R.mipmap.banner_point_n);

            ImageView currentDot = (ImageView) fDots.getChildAt(position % fBanners.size());
            currentDot.setImageResource(R.mipmap.banner_point_n);
            // The raw position is stored so the next call can find the dot to clear.
            fOPosition = position;
        }
    }

    /**
     * Screen coordinates taken at ACTION_DOWN and compared at ACTION_UP.
     */
    private float startX, startY;
    private int fScaledTouchSlop;

    /**
     * 触摸时暂停轮播，抬起时判断是否为点击并重新开始轮播
     */
    class PagerTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking the action drops the pointer-index bits, so the cases below match however
            // many fingers are down.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:     //一个手指按下时
                    // Auto-sliding is paused while the user drags so the timer does not move the
                    // page under the finger.
                    fBannerTime.stopTime();
                    startX = event.getRawX();
                    startY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    startBanner();
                    break;
                case MotionEvent.ACTION_UP:
                    // Raw coordinates are relative to the screen, so the pager's own scrolling
                    // does not change the measured distance.
                    float stopX = event.getRawX();
                    float stopY = event.getRawY();
                    float disX = Math.abs(stopX - startX);
                    float disY = Math.abs(stopY - startY);
                    // Movement under the slop on both axes counts as a tap: with a slop of 16, a
                    // move of 5 by 3 is a tap and 20 by 0 is not. Taps during a page animation are
                    // skipped.
                    if (disX < fScaledTouchSlop && disY < fScaledTouchSlop) {
                        if (!fAdViewPager.isAnimation()) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            if (fBanners != null && fBanners.size() > 0) {
                                hashMap.put("首页Banner", "分身乏术发顺丰");
                            }
                        }
                    }
                    // The timer restarts after every release, tap or swipe, and startBanner checks
                    // the banner count again.
                    startBanner();

                    break;
            }
            // Returning false leaves the event unconsumed, so the pager still handles the swipe.
            return false;
        }
    }

    /**
     * 广告轮播监听
     */
    class TimeListion implements WcfTime.OnListener {
        @Override
        public void onAlarmClock() {
            // Slides only when banners exist, so a timer firing on an empty list does nothing.
            if (fBanners != null && fBanners.size() > 0) {
                if (fOPosition > Integer.MAX_VALUE) {
                    fOPosition = 0;
                }
                fAdViewPager.switchRightSmoothly();
            }
        }
    }
}
