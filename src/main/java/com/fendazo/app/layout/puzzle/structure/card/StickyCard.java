/*
 * Builds a sticky layout helper from the parsed style, applying margin, padding and a background
 * colour only when it is non-zero.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.StickyLayoutHelper;

/**
 * <P>
 * 吸底
 * </P>
 */

public class StickyCard extends Card {

    @Override
    public void layoutHelperResolver() {
        layoutHelper = new StickyLayoutHelper();
        // Four entries each of margin and padding are read in index order.
        layoutHelper.setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper.setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }
    }
}
