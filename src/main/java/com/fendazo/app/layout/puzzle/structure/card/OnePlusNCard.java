/*
 * Builds a one-plus-N layout helper from the parsed style, applying margin, padding and any
 * non-zero background colour.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.OnePlusNLayoutHelper;

/**
 * <P>
 * OnePlusN容器
 * </P>
 */

public class OnePlusNCard extends Card{

    @Override
    public void layoutHelperResolver() {
        layoutHelper = new OnePlusNLayoutHelper();
        // Margin and padding arrays are read at indices 0 to 3.
        layoutHelper.setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper.setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }
    }
}
