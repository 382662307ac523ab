/*
 * Callback receiving the ordered node values of a finished gesture.
 */
package com.dranenia.fybanks.widget;

import java.util.List;

public interface
OnGestureLockViewListener
{
    public abstract void onGestureLockEvent(List<Integer> selectedValues);
}
