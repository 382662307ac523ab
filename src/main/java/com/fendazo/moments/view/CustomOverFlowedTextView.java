/*
 * TextView that reports whether its current text, measured as one line with its own paint, is
 * wider than two lines of the window width minus 16 dp.
 */
package com.fendazo.moments.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.DensityUtils;

/**
 * @description:自定义判断文字宽度是否超过两倍可用宽度的TextView
 */
@SuppressLint("AppCompatCustomView")
public class CustomOverFlowedTextView extends TextView {
    public CustomOverFlowedTextView(Context context) {
        super(context);
    }

    public CustomOverFlowedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomOverFlowedTextView(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *@description：判断文字宽度是否超过屏幕可用宽度的两倍
     */
    public boolean isOverFlowed() {
        Point point = AppUtils.getWindowSize(getContext());
        // Available width per line is the window x minus 16 dp. For example, x of 1080 px at
        // density 3 gives 1080 - 48 = 1032 px, so the limit is 2064 px.
        int textContentWidth = point.x - DensityUtils.dip2px(getContext(), 16.0F);
        Paint textPaint = getPaint();
        // Measures the whole text as a single unwrapped run, so word wrapping is not taken into
        // account. Empty text measures 0 and is never reported as overflowed.
        float textWidth = textPaint.measureText(getText().toString());
        if (textWidth > (2 * textContentWidth)) {
            return true;
        } else {
            return false;
        }
    }
}
