package com.fendazo.app.layout.puzzle.resolver;

/**
 * base resolver
 */
public abstract class BaseResolver<O> implements Resolver<Class<? extends O>, O> {
}
