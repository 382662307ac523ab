/*
 * Creates and owns one CardResolver and one CellResolver and forwards card and cell registrations
 * to them. The getters return those same instances, so types registered here are the ones later
 * resolved, and cards must be registered before CardResolver.create is asked for them.
 */
package com.fendazo.app.layout.puzzle.resolver;

import com.fendazo.app.layout.puzzle.adapter.BasicViewHolder;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

/**
 * resolver register manager
 *
 */
public class DefaultResolverRegistry {
    private final CardResolver cardResolver;
    private final CellResolver cellResolver;

    public DefaultResolverRegistry() {
        cardResolver = new CardResolver();
        cellResolver = new CellResolver();
    }

    public void registerCard(String cardType, Class<? extends Card> cardClazz) {
        cardResolver.register(cardType, cardClazz);
    }

    public void registerCell(String cellType, int layoutId, Class<? extends BasicViewHolder> viewHolderClazz) {
        cellResolver.register(cellType, layoutId, viewHolderClazz);
    }

    /**
     * Overwrites any previous entry for cellType, as CellResolver keeps one CellPairs per type.
     */
    public void registerCell(String cellType, int layoutId, Class<? extends BasicViewHolder> viewHolderClazz, Class<? extends SimpleCellBean> cellBeanClazz) {
        cellResolver.register(cellType, layoutId, viewHolderClazz, cellBeanClazz);
    }

    public CardResolver getCardResolver() {
        return cardResolver;
    }

    public CellResolver getCellResolver() {
        return cellResolver;
    }
}
