/*
 * Builds a staggered grid layout helper whose lane count, margin, padding, background and gaps
 * come from the parsed style.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;

/**
 * <P>
 * 瀑布流
 * </P>
 */

public class StaggeredGridCard extends Card {

    @Override
    public void layoutHelperResolver() {
        int spanCount = style.spanCount ;
        // A non-positive spanCount falls back to one lane, so a style spanCount of 0 yields a
        // single lane.
        if(spanCount <= 0){
            spanCount = 1;
        }
        layoutHelper = new StaggeredGridLayoutHelper(spanCount);
        layoutHelper.setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper.setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }
        // Staggered lanes are always of equal width, so style weights do not apply here.
        ((StaggeredGridLayoutHelper)layoutHelper).setHGap(style.hGap);
        ((StaggeredGridLayoutHelper)layoutHelper).setVGap(style.vGap);
    }

}
