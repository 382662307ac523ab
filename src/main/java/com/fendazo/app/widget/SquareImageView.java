/*
 * An ImageView whose height follows its width by a width:height ratio, square unless a ratio is
 * given through setAspectRatio.
 */
package com.fendazo.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class SquareImageView extends ImageView {

    /**
     * A width and height pair, {1, 1} for a square.
     */
    private float[] aspectRatio = {1, 1};

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the {width, height} pair, e.g. {16, 9}; the height is then width * 9 / 16.
     */
    public void setAspectRatio(float[] aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * aspectRatio[1] / aspectRatio[0]));
    }
}
