/*
 * Row holder of CRecyclerViewAdapter. Content rows are data-binding layouts; their binding is
 * looked up on first use, so header, footer and load-more rows (plain views) never need one.
 */
package com.dranenia.fybanks.hf.widgets.recyclerview;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    private ViewDataBinding viewDataBinding;

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    public ViewDataBinding getViewDataBinding() {
        if (viewDataBinding == null) {
            viewDataBinding = DataBindingUtil.bind(itemView);
        }
        return viewDataBinding;
    }
}
