/*
 * TextView with a label icon beside its text (likes, views, follow). setLabelDrawable swaps the
 * icon in place: it keeps the side and the size of the icon set in the layout, and uses the left
 * side at the icon's own size when the layout set none.
 */
package com.fendazo.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带图标的文字
 */
public class CustomDrawableTextView extends TextView {

    public CustomDrawableTextView(Context context) {
        super(context);
    }

    public CustomDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更换图标
     */
    public void setLabelDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        Drawable[] drawables = getCompoundDrawables();
        int side = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                side = i;
                break;
            }
        }
        if (drawable != null) {
            Rect old = drawables[side] == null ? null : drawables[side].getBounds();
            if (old != null && !old.isEmpty()) {
                drawable.setBounds(0, 0, old.width(), old.height());
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        drawables[side] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
