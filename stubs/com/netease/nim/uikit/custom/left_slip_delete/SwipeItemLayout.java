/*
 * Stand-in for the NetEase IM UIKit swipe row (project-customised copy): a list row (here without
 * touch sliding) and the helper that scrolls every row of a list back closed.
 */
package com.netease.nim.uikit.custom.left_slip_delete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑删除的列表项
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    /**
     * 收起列表中所有已滑开的项
     */
    public static void closeAllItems(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof SwipeItemLayout) {
                child.scrollTo(0, 0);
            }
        }
    }
}
