/*
 * Declares a single no-argument callback, onCancelProgress, for listeners of a progress
 * cancellation.
 */
package com.dranenia.fybanks.hf.view.netwidget.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
