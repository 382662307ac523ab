/*
 * Abstract click listener whose isMultipleClick reports whether a call comes within 120 ms of the
 * previous call; subclasses implement onClick.
 */
package com.solrovio.fendazo_widget_player.utils;

import android.view.View;

/**
 * @Description: 防止点击时重复回调
 * 如果不是重写Activity中dispatchTouchEvent()方法,那么就使用这个
 */
public abstract class OnClickNoMutiListener implements View.OnClickListener {


    /**
     * 最后一次点击事件的毫秒数
     */
    private long lastClickTime = 0;
    /**
     * 2次事件的间隔毫秒数
     */
    private final int SPACE_TIME = 120;

    public boolean isMultipleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isMultipleClick = (currentTime - lastClickTime <= SPACE_TIME);
        // The time is stored even for a repeat, so steady taps 100 ms apart all stay flagged after
        // the first.
        lastClickTime = currentTime;
        return isMultipleClick;
    }

}
