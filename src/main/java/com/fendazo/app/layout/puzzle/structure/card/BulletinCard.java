/*
 * Single-layout card that reports one item whatever its cells list holds.
 */
package com.fendazo.app.layout.puzzle.structure.card;

/**
 * <P>
 * 公告容器
 * </P>
 */

public class BulletinCard extends SingleCard {

    @Override
    public int getCount() {
        return 1;
    }
}
