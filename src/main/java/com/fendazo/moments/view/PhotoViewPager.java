/*
 * ViewPager for the photo preview: multi-touch gestures on the pictures can make the platform
 * ViewPager throw "pointerIndex out of range" while it intercepts; such events are dropped instead
 * of crashing the dialog.
 */
package com.fendazo.moments.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fendazo.base.util.Logger;

public class PhotoViewPager extends ViewPager {
    private static final String TAG = PhotoViewPager.class.getName();

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, e.getMessage());
            return false;
        }
    }
}
