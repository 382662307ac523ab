/*
 * Builds a linear layout helper from the parsed style: margin, padding, divider height, and a
 * non-zero background colour.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

/**
 * <P>
 * 线性
 * </P>
 */

public class LinearCard extends Card {

    @Override
    public void layoutHelperResolver() {
        layoutHelper = new LinearLayoutHelper() ;
        layoutHelper. setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper. setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        // Zero means no colour, so a style colour of 0 leaves the helper's default background.
        if(style.bgColor != 0){
            layoutHelper. setBgColor(style.bgColor);
        }
        ((LinearLayoutHelper) layoutHelper).setDividerHeight(style.dividerHeight);
    }

}
