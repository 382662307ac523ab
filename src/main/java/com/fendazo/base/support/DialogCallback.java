/*
 * Dialog button callback where only confirm must be overridden.
 */
package com.fendazo.base.support;

public abstract class DialogCallback {

    /**
     * Neutral and cancel default to doing nothing, so callers override only the buttons they show.
     */
    public void neutral() {}
    public abstract void confirm();
    public void cancel() {}

}
