/*
 * Creates a BasicAdapter for a card only when the card has at least one cell; otherwise it returns
 * null, which callers must handle.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;

import com.fendazo.app.layout.puzzle.structure.card.Card;

/**
 * 通用适配器构造器
 */
public class AdapterBuilder {
    public BasicAdapter newBuilder(Context context, Card card) {
        if (card != null && card.cells != null && card.cells.size() > 0) {
            return new BasicAdapter(context, card);
        } else {
            return null;
        }
    }
}
