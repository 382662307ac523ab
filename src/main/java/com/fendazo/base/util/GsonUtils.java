/*
 * Creates the Gson used to read server responses. Untyped values (Map, Object) keep JSON integers
 * as integral numbers (Long) and only fractions become Double, so a Map copied on into fastjson
 * still reads "state":1 as 1 and not 1.0.
 */
package com.fendazo.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * Gson 工具
 */
public class GsonUtils {

    private GsonUtils() {
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create();
    }
}
