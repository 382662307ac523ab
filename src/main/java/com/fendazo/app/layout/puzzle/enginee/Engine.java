/*
 * Builds a layout from nullable data, reports success, and serves registered services.
 */
package com.fendazo.app.layout.puzzle.enginee;

import android.support.annotation.Nullable;

public interface Engine<T,C> extends ServiceManager{

    boolean buildData(@Nullable T data);
}
