/*
 * Draws the letter group titles of the contacts list: the first item of each tag group (the first
 * item, or one whose tag differs from the item above) gets a title bar above it showing the tag.
 * It reads the same list instance the adapter shows, so it follows refills of that list.
 */
package com.fendazo.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 通讯录分组标题
 */
public class RecycleTitleDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only a reference is kept, not a copy, so the list must be the exact instance the adapter
     * shows. Changes made in place show up on the next layout, but a new list handed to the
     * adapter would not be seen here.
     */
    private final List<? extends DataBean> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mPaddingLeft;

    public RecycleTitleDecoration(Context context, List<? extends DataBean> data) {
        mData = data;
        float density = context.getResources().getDisplayMetrics().density;
        // The title bar is 28 dp tall and its text is inset by 16 dp. At density 3 these become 84
        // px and 48 px.
        mTitleHeight = (int) (28 * density);
        mPaddingLeft = (int) (16 * density);
        mBgPaint.setColor(Color.parseColor("#EEEEEE"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 该位置是否为分组的第一项
     */
    private boolean isGroupFirst(int position) {
        // getChildAdapterPosition gives NO_POSITION (-1) for views with no adapter position, such
        // as views being removed, so the range check keeps those without a title.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        String tag = mData.get(position).getTag();
        // Tags are compared with equals. For tags A, A, B, positions 0 and 2 start groups. A null
        // tag never starts a group unless it is at position 0.
        return tag != null && !tag.equals(mData.get(position - 1).getTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isGroupFirst(position)) {
            // The top offset reserves a band as tall as the title above the group's first item,
            // and onDraw paints the title into that band.
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The title bar spans the width inside the RecyclerView's left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Only the children currently laid out are visited, so titles are drawn only for
        // group-first items that are on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupFirst(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The title sits in the offset band just above the child's top margin. For example,
            // with a child top of 300, a margin of 0 and an 84 px title, the bar covers 216 to
            // 300.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mTitleHeight;
            c.drawRect(left, top, right, bottom, mBgPaint);
            // This uses the same centring formula as the letter bar: half of what remains after
            // subtracting bottom and the negative top from the bar height.
            float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
            c.drawText(mData.get(position).getTag(), left + mPaddingLeft, baseline, mTextPaint);
        }
    }

    /**
     * 分组数据：提供分组标签（首字母）
     */
    public interface DataBean {
        String getTag();
    }
}
