/*
 * Builds a grid layout helper whose column count, weights, gaps, margin, padding and background
 * come from the parsed style.
 */
package com.fendazo.app.layout.puzzle.structure.card;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;

/**
 * <P>
 * 表格容器
 * </P>
 */

public class GridCard extends Card {

    @Override
    public void layoutHelperResolver() {
        int spanCount = style.spanCount ;
        // A missing or non-positive spanCount becomes one column; for example 0 or -2 both yield a
        // single-column grid.
        if(spanCount <= 0){
            spanCount = 1;
        }
        layoutHelper = new GridLayoutHelper(spanCount);
        layoutHelper.setMargin(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
        layoutHelper.setPadding(style.padding[0], style.padding[1], style.padding[2], style.padding[3]);
        if(style.bgColor != 0){
            layoutHelper.setBgColor(style.bgColor);
        }
        // Weights are applied only when present and non-empty; otherwise the helper keeps its own
        // column split.
        if(style.weights != null && style.weights.length > 0 ){
            ((GridLayoutHelper)layoutHelper).setWeights(style.weights);
        }
        ((GridLayoutHelper)layoutHelper).setHGap(style.hGap);
        ((GridLayoutHelper)layoutHelper).setVGap(style.vGap);
    }


}
