/*
 * Scan frame drawn over the camera preview: the screen outside ScreenUtils.getFramingRect() is
 * dimmed, the frame gets corner marks, and a line sweeps down inside it.
 */
package com.fendazo.base.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fendazo.base.qrscan.utils.ScreenUtils;

public class QrCodeFinderView extends View {

    /**
     * ARGB black with alpha 0x99 (about 60% opaque), so the preview stays visible but dimmed
     * outside the frame.
     */
    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFF2AB44A;
    /**
     * Milliseconds between redraws; each redraw moves the scan line down by cornerWidth pixels.
     */
    private static final long ANIMATION_DELAY = 30L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * Starting at -1 makes the first onDraw put the line at frame.top, as long as the frame starts
     * at y 0 or lower.
     */
    private int scanLineTop = -1;

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted to pixels: at density 3 the corners are 60 px long
        // and 12 px thick.
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The framing rect is read on every draw, and the four mask bands cover exactly the area
        // outside it.
        Rect frame = ScreenUtils.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        // 遮罩
        paint.setColor(MASK_COLOR);
        // The top and bottom bands span the full width, while the side bands only span frame.top
        // to frame.bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个角
        paint.setColor(FRAME_COLOR);
        // Each corner is drawn as two bars, a horizontal one cornerLength by cornerWidth and a
        // vertical one cornerWidth by cornerLength.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - cornerWidth) {
            // The line restarts at the top when it is outside the frame or has reached the bottom
            // corner band; otherwise it steps down. With top 200, bottom 800 and cornerWidth 12,
            // it goes 200, 212, … and wraps once it reaches 788.
            scanLineTop = frame.top;
        } else {
            scanLineTop += cornerWidth;
        }
        // Inset by cornerWidth on both sides, the line is cornerWidth / 2 pixels tall (integer
        // division, so 12 gives 6).
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth, scanLineTop + cornerWidth / 2, paint);

        // Asks for a redraw of just the frame area after ANIMATION_DELAY, which keeps the
        // animation looping for as long as the view draws.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
