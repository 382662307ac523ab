/*
 * GridView that measures to the full height of its rows, for use inside scrolling lists. With
 * setOutsideTapEventReturnSuper(true), a touch that lands on no cell is not taken by the grid and
 * goes on to the parent (e.g. the list row around it).
 */
package com.fendazo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 不滚动、全部展开的 GridView
 */
public class FullGridView extends GridView {

    private boolean outsideTapEventReturnSuper = false;

    public FullGridView(Context context) {
        super(context);
    }

    public FullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 为 true 时，点击空白处（不在任何格子上）的事件交给父控件处理
     */
    public void setOutsideTapEventReturnSuper(boolean outsideTapEventReturnSuper) {
        this.outsideTapEventReturnSuper = outsideTapEventReturnSuper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (outsideTapEventReturnSuper
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
