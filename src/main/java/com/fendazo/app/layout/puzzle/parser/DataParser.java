/*
 * Turns one raw input group into a list of output items using the given ServiceManager; may return
 * null.
 */
package com.fendazo.app.layout.puzzle.parser;

import android.support.annotation.Nullable;

import com.fendazo.app.layout.puzzle.enginee.ServiceManager;

import java.util.List;

/**
 *
 * @param <T> input (JSONArray...)
 * @param <C> output (Card...)
 */
public interface DataParser<T, C> {
    @Nullable
    List<C> parseGroup(@Nullable T data, ServiceManager serviceManager);
}
