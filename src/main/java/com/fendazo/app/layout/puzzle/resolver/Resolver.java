/*
 * Creates an object of type O for a given type string.
 */
package com.fendazo.app.layout.puzzle.resolver;

public interface Resolver<T, O> {
    O create(String type);
}
