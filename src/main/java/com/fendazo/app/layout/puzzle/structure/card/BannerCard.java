/*
 * Single-layout card reporting one item, however many cells it holds.
 */
package com.fendazo.app.layout.puzzle.structure.card;

/**
 * <P>
 * 轮播容器
 * </P>
 */

public class BannerCard extends SingleCard {

    @Override
    public int getCount() {
        return 1;
    }
}
