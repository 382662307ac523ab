/*
 * Builds Card objects from a fastjson array, one per element whose cardType is registered with the
 * CardResolver taken from the ServiceManager. Each card gets its source index and the
 * ServiceManager before it parses its own element.
 */
package com.fendazo.app.layout.puzzle.parser;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendazo.app.layout.puzzle.enginee.ServiceManager;
import com.fendazo.app.layout.puzzle.resolver.CardResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;

import java.util.ArrayList;
import java.util.List;

public class PojoDataParser implements DataParser<JSONArray, Card> {

    @Override
    @Nullable
    public List<Card> parseGroup(@Nullable JSONArray data, ServiceManager serviceManager) {
        // Stays null for a null or empty array; a non-empty array with no usable elements still
        // yields an empty list.
        List<Card> cards = null;
        if (data != null && data.size() > 0) {
            cards = new ArrayList<>();
            CardResolver cardResolver = serviceManager.getService(CardResolver.class);
            int size = data.size();
            JSONObject jsonObject;
            for (int i = 0; i < size; i++) {
                jsonObject = data.getJSONObject(i);
                if (jsonObject != null) {
                    String cardType = jsonObject.getString("cardType");
                    if (cardType != null && cardType.length() > 0) {
                        Card card = null;
                        // An unregistered type makes create throw; the exception is swallowed, so
                        // that element is skipped and the rest are still parsed.
                        try {
                            card = cardResolver.create(cardType);
                        } catch (Exception e) {
                        }

                        if (card != null) {
                            // rowId is the index in the input array, so skipped elements leave
                            // gaps, e.g. rows 0 and 2 when element 1 is dropped.
                            card.rowId = i;
                            card.serviceManager = serviceManager;
                            card.parse(jsonObject);
                            cards.add(card);
                        }
                    }
                }
            }
        }
        return cards;
    }

}
