/*
 * Builds a single layout helper from the parsed style's margin, padding and non-zero background
 * colour; banner and bulletin cards extend it.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

/**
 * <P>
 * 单独一个类型容器；列表为空内容。
 * </P>
 */

public class SingleCard extends Card {

    @Override
    public void layoutHelperResolver() {
        layoutHelper = new SingleLayoutHelper();
        layoutHelper.setMargin(style.margin[0],style.margin[1],style.margin[2],style.margin[3]);
        layoutHelper.setPadding(style.padding[0],style.padding[1],style.padding[2],style.padding[3]);
        if(style.gravity != null){
        }
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }
    }
}
