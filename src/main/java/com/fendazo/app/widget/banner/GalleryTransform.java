/*
 * Lays out a peeking-gallery banner. Each page gets 5 dp side padding, while the pager is inset 30
 * dp at start and end, with child clipping turned off on it and its parent, so neighbouring pages
 * show in the margins.
 */
package com.fendazo.app.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendazo.app.widget.util.StyleUtils;

public class GalleryTransform implements Transform {
    private String LOG_TAG = GalleryTransform.class.getName();

    private Context context;

    public GalleryTransform(Context context) {

        this.context = context;
    }

    public void setInnerViewLayout(View view) {
        int padding = StyleUtils.dp2px(context, 5);
        view.setPadding(padding, 0, padding, 0);
    }

    public void setViewPagerParams(ViewPager viewPager) {
        int margin = StyleUtils.dp2px(context, 30);

        // Requires the pager's parent to be a RelativeLayout; otherwise this cast throws.
        RelativeLayout.LayoutParams viewPagerParams
                = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();

        if(viewPagerParams != null) {
            viewPagerParams.setMarginStart(margin);
            viewPagerParams.setMarginEnd(margin);

            viewPager.setLayoutParams(viewPagerParams);
        }


        ((ViewGroup)viewPager.getParent()).setClipChildren(false);
        viewPager.setClipChildren(false);

        // Keeps three pages on each side alive, so the visible neighbours stay drawn.
        viewPager.setOffscreenPageLimit(3);
    }
}
