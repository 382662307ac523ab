/*
 * Base RecyclerView holder for puzzle cells, typed by card data L, cell bean D and view V. Its
 * constructor calls inflaterView with the card before subclass field initializers run, so
 * subclasses should set view fields there without giving them initializers. The adapter then calls
 * bindEvent and bindView per position. Subclasses use bindClickListener and the setStyle helpers
 * from those calls.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.app.layout.puzzle.structure.Style;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickListener;

public abstract class BasicViewHolder<L, D, V extends View> extends RecyclerView.ViewHolder {

    private String LOG_TAG = this.getClass().getName();
    /**
     * Assigned by the adapter after construction, so it is null during inflaterView; listeners
     * made there must read it at click time.
     */
    protected SimpleClickListener<D> onClickListener;

    protected Context context;

    public BasicViewHolder(Context context, L data, View itemView) {
        super(itemView);
        this.context = context;
        inflaterView(data);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 绑定事件
     *
     * @param c
     * @param position
     */
    public abstract void bindEvent(final Cell<D> c, final int position);

    /**
     * 绑定view
     *
     * @param c
     * @param position
     */
    public abstract void bindView(final Cell<D> c, final int position);

    /**
     * 初始化整个view
     */
    public abstract void inflaterView(L data);

    /**
     * 根据类型,绑定点击监听器
     */
    public void bindClickListener(final View view, final Cell<D> c, final int position) {
        // Installs a listener when one is set, replacing the one from an earlier bind so clicks
        // report the cell and position now shown.
        if (onClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v, c, position);
                }
            });
        }
    }


    /**
     * 为view绑定样式
     */
    public void setStyle(TextView tv, Style style) {
        // A color of 0 counts as unset and is skipped; textSize uses TextView's default sp unit.
        if (style.bgColor != 0) {
            tv.setBackgroundColor(style.bgColor);
        }
        if (style.textSize > 0) {
            tv.setTextSize(style.textSize);
        }
        if (style.textColor != 0) {
            tv.setTextColor(style.textColor);
        }
        // Margin is applied as left, top, right, bottom and needs four entries; new params take
        // style.width and style.height.
        if (style.margin != null) {
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) tv.getLayoutParams());
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(style.width, style.height);
            }
            layoutParams.setMargins(style.margin[0], style.margin[1], style.margin[2], style.margin[3]);
            tv.setLayoutParams(layoutParams);
        }
    }

    /**
     * 为view绑定样式
     */
    public void setStyle(ImageView iv, Style style) {
        if (style.bgColor != 0) {
            iv.setBackgroundColor(style.bgColor);
        }
        // scaleType must be an exact ScaleType constant name, e.g. CENTER_CROP; an unknown name is
        // logged and the current scale is kept.
        if (style.scaleType != null && style.scaleType.length() > 0) {
            try {
                iv.setScaleType(ImageView.ScaleType.valueOf(style.scaleType));
            } catch (Exception e) {
                Log.e(LOG_TAG, String.format("error scaleType:%s, you must set from [CENTER,CENTER_CROP,CENTER_INSIDE,FIT_CENTER,FIT_END,FIT_START,FIT_XY,MATRIX]", style.scaleType));
            }
        }
    }

    /**
     * Called by BasicAdapter.setClickListener once per holder, possibly with null.
     */
    public void setOnClickListener(SimpleClickListener<D> onClickListener) {
        this.onClickListener = onClickListener;
    }

}
