/*
 * Maps type strings to Card subclasses and builds a new card by reflection on request;
 * registrations live in one ArrayMap.
 */
package com.fendazo.app.layout.puzzle.resolver;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.fendazo.app.layout.puzzle.structure.card.Card;

/**
 * card resolver，generate card by type
 *
 */
public class CardResolver extends BaseResolver<Card> {
    private String LOG_TAG = getClass().getName();
    private ArrayMap<String, Class<? extends Card>> mSparseArray;

    public CardResolver() {
        mSparseArray = new ArrayMap<>(64);
    }

    @Override
    public Card create(String type) {
        Card card = null;
        Class<? extends Card> cardClass = mSparseArray.get(type);
        // An unknown type is logged and then thrown as a RuntimeException rather than returned as
        // null.
        if (cardClass == null) {
            Log.e(LOG_TAG, "Can not find type: " + type + " in ClassResolver");
            throw new RuntimeException("Can not find type: " + type + " in ClassResolver");
        }

        // newInstance needs an accessible no-argument constructor; if it fails, the error is only
        // logged and null is returned.
        try {
            card = cardClass.newInstance();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return card;
    }

    public void register(String type, Class<? extends Card> clazz) {
        mSparseArray.put(type, clazz);
    }

    public boolean has(String type) {
        return mSparseArray.containsKey(type);
    }

}
