/*
 * Builds a float layout helper from the parsed style's margin, padding and non-zero background
 * colour.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.FloatLayoutHelper;

/**
 * <P>
 * 浮层，悬浮在布局之上，类似flowLayout。
 * </P>
 */

public class FloatCard extends Card{

    @Override
    public void layoutHelperResolver() {
        layoutHelper = new FloatLayoutHelper();
        // Both arrays must hold at least four entries, passed in index order.
        layoutHelper.setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper.setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }
    }
}
