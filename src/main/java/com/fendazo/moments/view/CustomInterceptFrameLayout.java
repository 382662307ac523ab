/*
 * FrameLayout that shows the start of each touch gesture to an optional listener, which decides
 * whether this layout takes the gesture from its children. All other events use the normal
 * FrameLayout interception.
 */
package com.fendazo.moments.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * @description:支持在TouchEvent分发到事件之前拦截事件，并做自定义处理，而您不需要事件继续向下分发
 */
public class CustomInterceptFrameLayout extends FrameLayout {
    /**
     * Null until setOnInterceptListener is called; while null, every event goes through the
     * default FrameLayout logic.
     */
    private OnInterceptListener mOnInterceptListener;

    public CustomInterceptFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CustomInterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInterceptFrameLayout(@NonNull Context context, @Nullable
            AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN reaches the listener. Returning true there makes this layout intercept
        // the whole gesture, so children never see it. Later events of a gesture that was not
        // intercepted fall back to the superclass.
        return (ev.getAction() == MotionEvent.ACTION_DOWN && mOnInterceptListener != null) ?
                mOnInterceptListener.onIntercept(ev) : super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.mOnInterceptListener = onInterceptListener;
    }

    /**
     * @description:触摸拦截的监听接口
     */
    public interface OnInterceptListener {
        /**
         * Return true to take the gesture from the child views; the event passed here is always
         * the ACTION_DOWN event.
         */
        boolean onIntercept(MotionEvent event);
    }
}
