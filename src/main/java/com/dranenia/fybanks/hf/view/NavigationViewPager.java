/*
 * ViewPager of NavigationActivity whose swiping can be switched off (setScrollble(false)), so only
 * the bottom tabs change the page.
 */
package com.dranenia.fybanks.hf.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NavigationViewPager extends ViewPager {
    private boolean scrollble = true;

    public NavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
