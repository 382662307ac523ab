/*
 * GridLayoutManager that does not scroll the list when a child takes focus, so the grid keeps its
 * place.
 */
package com.andview.refreshview.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FocusNoGridLayoutManager extends GridLayoutManager {

    public FocusNoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // true suppresses the default scroll to the focused child
        return true;
    }
}
