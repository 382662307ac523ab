/*
 * Video player fragment; reports true from isVideoPlayer to BasePlayerFragment.
 */
package com.solrovio.fendazo_widget_player.view;

/**
 * 视频播放器
 */
public class MyVideoPlayerFragment extends BasePlayerFragment {
    @Override
    protected boolean isVideoPlayer() {
        return true;
    }
}
