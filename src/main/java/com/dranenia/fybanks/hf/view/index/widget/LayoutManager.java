/*
 * Static methods return LayoutManagerFactory objects that put off building a RecyclerView layout
 * manager until a CRecyclerView is passed to create. The caller picks a linear, grid or staggered
 * layout up front, and the manager is then built with that view's context. Each create call builds
 * a new manager, so one factory can serve several views. The protected constructor keeps the class
 * from being instantiated directly, since all of its entry points are static.
 */
package com.dranenia.fybanks.hf.view.index.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dranenia.fybanks.hf.widgets.recyclerview.CRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LayoutManager {
    /**
     * 线性布局
     */
    public static LayoutManagerFactory linear() {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(CRecyclerView recyclerView) {
                // The one-argument LinearLayoutManager uses its default vertical, non-reversed
                // layout.
                return new LinearLayoutManager(recyclerView.getContext());
            }
        };
    }

    /**
     * 线性布局
     *
     * @param orientation 横竖方向
     * @param reverse     倒序
     */
    public static LayoutManagerFactory linear(int orientation, boolean reverse) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(CRecyclerView recyclerView) {
                // Orientation and reverse are captured when linear is called, and every manager
                // this factory creates reuses them.
                return new LinearLayoutManager(recyclerView.getContext(), orientation, reverse);
            }
        };
    }

    /**
     * 网格布局
     *
     * @param spanCount 列数
     */
    public static LayoutManagerFactory grid(int spanCount) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(CRecyclerView recyclerView) {
                // spanCount is the number of columns in a vertical grid.
                return new GridLayoutManager(recyclerView.getContext(), spanCount);
            }
        };
    }

    /**
     * 网格布局
     *
     * @param spanCount   列数
     * @param orientation 横竖方向
     */
    public static LayoutManagerFactory grid(int spanCount, int orientation, boolean reverse) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(CRecyclerView recyclerView) {
                // Same as grid(int) but with the orientation and the reverse flag also captured.
                return new GridLayoutManager(recyclerView.getContext(), spanCount, orientation, reverse);
            }
        };
    }

    /**
     * 瀑布流布局
     *
     * @param spanCount   列数
     * @param orientation 横竖方向
     */
    public static LayoutManagerFactory staggeredGrid(int spanCount, int orientation) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(CRecyclerView recyclerView) {
                // StaggeredGridLayoutManager takes no context, so the recycler view passed in is
                // not used here.
                return new StaggeredGridLayoutManager(spanCount, orientation);
            }
        };
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * create is called with the target view, so one factory can build a manager for any
     * CRecyclerView.
     */
    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(CRecyclerView recyclerView);
    }

    protected LayoutManager() {
    }
}
