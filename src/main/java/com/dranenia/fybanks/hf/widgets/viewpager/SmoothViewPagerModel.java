/*
 * Holds the current page index and notifies listeners when it changes; the pager writes it after
 * each switch and reads it back through onCurrentPageIndexChanged.
 */
package com.dranenia.fybanks.hf.widgets.viewpager;

import java.util.ArrayList;

public abstract class SmoothViewPagerModel {
    private int currentItem;
    private ArrayList<GalleryModelListener> listeners = new ArrayList<GalleryModelListener>();

    public abstract int getCount();

    public void setCurrentItemIndex(int newValue) {
        // Listeners run only on a real change and before currentItem updates, so getCurrent in a
        // callback returns the old index.
        if (currentItem != newValue) {
            for(GalleryModelListener listener :  listeners) {
                listener.onCurrentPageIndexChanged(currentItem, newValue);
            }
            currentItem = newValue;
        }
    }

    public void addListeners(GalleryModelListener listener) {
        listeners.add(listener);
    }

    public int getCurrent() {
        return currentItem;
    }

    public interface GalleryModelListener {
        public void onCurrentPageIndexChanged(int oldValue, int newValue);
        public void refresh(ArrayList<String> pageViewList);
    }

}
