/*
 * Switches the player's on-screen controls among lock, preparing, playing, paused, complete and
 * error states, or hides them.
 */
package com.solrovio.fendazo_widget_player.utils;

/**
 * 切换UI状态
 */
public interface PlayerUiControls {

    void changeLockUi();

    void changeUiToPreparing();

    void changeUiToPlayingShow();

    void changeUiToPauseShow();

    void changeUiToPlayingClear();

    void changeUiToComplete();

    void changeUiToError();

    void hideUiControls();

}
