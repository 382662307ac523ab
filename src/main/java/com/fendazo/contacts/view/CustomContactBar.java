/*
 * The A-Z side index of the contacts list: draws the letters A to Z and "#" from top to bottom,
 * and reports the letter under the finger with the touch action (DOWN, MOVE, and UP when the
 * finger lifts or the gesture is cancelled), so the list can jump to that letter's group.
 */
package com.fendazo.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录字母索引条
 */
public class CustomContactBar extends View {

    /**
     * There are 27 labels with "#" last. The view height is split into 27 equal cells, and both
     * drawing and hit-testing use this order.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchBarListener mListener;
    private String mLastLetter;

    public CustomContactBar(Context context) {
        this(context, null);
    }

    public CustomContactBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The 12 is multiplied by scaledDensity, so the letters follow the user's font-size
        // setting just like sp units do.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchBarListener(TouchBarListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 540 px tall bar gives cells of 540 / 27 = 20 px, one per letter.
        float cellHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // FontMetrics.top is negative and bottom is positive, so this offset centres the glyph box
        // inside the cell. For example, with a 20 px cell, top -13 and bottom 3, the offset is (20
        // - 3 + 13) / 2 = 15.
        float baselineOffset = (cellHeight - fm.bottom - fm.top) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + baselineOffset, mPaint);
        }
    }

    /**
     * 手指所在位置对应的字母
     */
    private String letterAt(float y) {
        // With a height of 540 and y = 100, the index is (int)(100 / 540 * 27) = 5, which is "F".
        // The clamping is needed because after DOWN is taken, MOVE events keep coming when the
        // finger slides above or below the bar, giving a negative y or one past the height.
        int index = (int) (y / getHeight() * LETTERS.length);
        if (index < 0) index = 0;
        if (index >= LETTERS.length) index = LETTERS.length - 1;
        return LETTERS[index];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The letter is worked out for every action, so UP and CANCEL report the letter under the
        // final touch point.
        String letter = letterAt(event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastLetter = letter;
                notifyListener(letter, MotionEvent.ACTION_DOWN);
                // Returning true on DOWN is what makes the view receive the MOVE and UP events of
                // the same gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 仅在字母变化时回调
                if (!letter.equals(mLastLetter)) {
                    mLastLetter = letter;
                    notifyListener(letter, MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last letter is cleared so that stale state does not carry into the next
                // gesture. CANCEL is reported to the listener as ACTION_UP, so listeners only ever
                // see DOWN, MOVE and UP.
                mLastLetter = null;
                notifyListener(letter, MotionEvent.ACTION_UP);
                return true;
            default:
                // Any other action, such as a second pointer, gets the default View handling.
                return super.onTouchEvent(event);
        }
    }

    private void notifyListener(String letter, int action) {
        if (mListener != null) {
            mListener.onEvent(letter, action);
        }
    }

    /**
     * 索引条触摸回调
     */
    public interface TouchBarListener {
        void onEvent(String letter, int motionEventAction);
    }
}
