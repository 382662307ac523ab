/*
 * Told by a request when an operation has finished, so the screen can refresh; error holds the
 * message when it failed.
 */
package com.dranenia.fybanks.hf.observer;

public interface RefreshViewI {
    void refreshView(String info, String... error);
}
