/*
 * Callbacks through which a container passes its resume, pause, stop and destroy states to a
 * player.
 */
package com.solrovio.fendazo_widget_player.utils;

public interface IPlayerContext {
    /**
     * 在容器中的状态:可见
     */
    void onContextResume();

    /**
     * 在容器中的状态:暂停
     */
    void onContextPause();

    /**
     * 在容器中的状态:不可见
     */
    void onContextStop();

    /**
     * 在容器中的状态:销毁
     */
    void onContextDestroy();
}
