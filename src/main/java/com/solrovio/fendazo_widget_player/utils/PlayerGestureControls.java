/*
 * Receives swipe gesture amounts, as a percent, for seek position, brightness and volume.
 */
package com.solrovio.fendazo_widget_player.utils;

/**
 * 滑动调整手势实现接口
 */
public interface PlayerGestureControls {

    void doGesturePosition(float percent);
    void doGestureBrightness(float percent);
    void doGestureVolume(float percent);
}
