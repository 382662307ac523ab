/*
 * Hooks that let a banner style each page view and its ViewPager.
 */
package com.fendazo.app.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public interface Transform {

    void setInnerViewLayout(View view);

    void setViewPagerParams(ViewPager viewPager);
}
