/*
 * Receives the result string once a share finishes.
 */
package com.fendazo.base.ui;

public interface IShareListener {
    public void onComplete(String result);
}
