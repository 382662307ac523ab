/*
 * What the player fragment plays: the title shown over the picture, the media URL, whether it is a
 * live stream or a video on demand, the position (ms) to resume a video at, and the share icon's
 * click action or whether that icon is hidden.
 */
package com.solrovio.fendazo_widget_player.utils;

public class MediaBean {

    public enum MediaType {
        LIVE, VIDEO
    }

    /**
     * 播放器上按钮的点击回调
     */
    public interface OnClickActionListener {
        void onClickShareIcon();
    }

    private String title;
    private String url;
    private MediaType mediaType;
    private long currentPosition;
    private boolean shareIconHide;
    private OnClickActionListener onClickActionListener;

    public MediaBean(String title, String url, MediaType mediaType) {
        this.title = title;
        this.url = url;
        this.mediaType = mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isShareIconHide() {
        return shareIconHide;
    }

    public void setShareIconHide(boolean shareIconHide) {
        this.shareIconHide = shareIconHide;
    }

    public OnClickActionListener getOnClickActionListener() {
        return onClickActionListener;
    }

    public void setOnClickActionListener(OnClickActionListener onClickActionListener) {
        this.onClickActionListener = onClickActionListener;
    }
}
