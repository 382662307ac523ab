/*
 * Single-method callback that hands one value of type T back to its caller.
 */
package com.fendazo.app.widget.dialog;

public interface ActionCallback<T> {
    void callback(T data);
}
