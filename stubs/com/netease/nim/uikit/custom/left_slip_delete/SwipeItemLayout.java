/*
 * Stand-in for the NetEase IM UIKit swipe row (project-customised copy): a list row whose content
 * can be slid left to uncover its menu, and the helper that closes every open row of a list.
 */
package com.netease.nim.uikit.custom.left_slip_delete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

/**
 * 左滑删除的列表项
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    /**
     * 收起菜单
     */
    public void close() {
        scrollTo(0, 0);
    }

    /**
     * 收起列表中所有已滑开的项
     */
    public static void closeAllItems(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (recyclerView.getChildAt(i) instanceof SwipeItemLayout) {
                SwipeItemLayout item = (SwipeItemLayout) recyclerView.getChildAt(i);
                if (item.isOpen()) {
                    item.close();
                }
            }
        }
    }
}
