/*
 * Generic one-method callback that delivers a single result value.
 */
package com.fendazo.base.support;

public interface OnActionCallback<T> {

    void callback(T t);

}
