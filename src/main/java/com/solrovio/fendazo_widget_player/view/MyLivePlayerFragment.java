/*
 * Live-stream player fragment; reports false from isVideoPlayer to BasePlayerFragment.
 */
package com.solrovio.fendazo_widget_player.view;

/**
 * 直播播放器
 */
public class MyLivePlayerFragment extends BasePlayerFragment {

    @Override
    protected boolean isVideoPlayer() {
        return false;
    }
}
