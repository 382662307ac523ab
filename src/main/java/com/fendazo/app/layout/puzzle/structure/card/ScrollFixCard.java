/*
 * Builds a scroll-fix layout helper positioned by the style's alignType, x and y, then applies
 * margin, padding and a non-zero background colour.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.ScrollFixLayoutHelper;

/**
 * <P>
 * 滑动固定容器
 * </P>
 */

public class ScrollFixCard extends Card {

    @Override
    public void layoutHelperResolver() {
        // Position comes from style at construction; the show type is fixed here, not read from
        // style.
        layoutHelper = new ScrollFixLayoutHelper(style.alignType,style.x,style.y);
        ((ScrollFixLayoutHelper)layoutHelper).setShowType(1);
        layoutHelper.setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper.setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }

    }

}
