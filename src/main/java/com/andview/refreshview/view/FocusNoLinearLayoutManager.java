/*
 * Vertical LinearLayoutManager that does not scroll the list when a child takes focus (for
 * example an EditText or a WebView inside a row), so the list keeps its place.
 */
package com.andview.refreshview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FocusNoLinearLayoutManager extends LinearLayoutManager {

    public FocusNoLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // true suppresses the default scroll to the focused child
        return true;
    }
}
