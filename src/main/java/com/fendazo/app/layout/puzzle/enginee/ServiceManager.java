/*
 * Type-keyed registry: register an instance under a class, then fetch it back by that class.
 */
package com.fendazo.app.layout.puzzle.enginee;

public interface ServiceManager {

    <T> T getService(Class<T> cls);
    <T> void register(Class<T> service, T mgr);
}
