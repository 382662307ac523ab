/*
 * Turns a video's scene type and status into a navigation decision. goDetails wraps a
 * VideoTypeBean in an Intent and starts the preview, live or short-video screen that fits the
 * pair. isValidLive applies a parallel check to list items, so callers can tell which entries lead
 * somewhere. Both read the codes declared in VideoType.
 */
package com.fendazo.app.onair.utils;

import android.content.Context;
import android.content.Intent;

import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.ui.VideoLiveActivity;
import com.fendazo.app.onair.ui.VideoPreviewActivity;
import com.fendazo.app.onair.ui.VideoShortActivity;

import java.io.Serializable;

public class VideoLaunchHelper {

    /**
     * Intent extra key that goDetails writes the serialized bean under, so the started screen can
     * look it up with the same key.
     */
    public static final String KEY_VIDEO_DETAILS_BEAN = "key_video_details_bean";

    /**
     * Serializable so goDetails can pass it whole as an Intent extra; its scene type and status
     * are the only inputs to the routing.
     */
    public static class VideoTypeBean implements Serializable{

        private String vno;
        private int sceneType;
        private int videoStatus;

        public VideoTypeBean(String vno, int sceneType, int videoStatus) {
            this.vno = vno;
            this.sceneType = sceneType;
            this.videoStatus = videoStatus;
        }

        /**
         * 是否正在直播
         */
        public boolean isLive() {
            // True only for the general scene in the living status. A short-video item, or a
            // general one in playback, is not live.
            return sceneType == VideoType.VIDEO_SCENE_TYPE_GENERAL &&
                    videoStatus == VideoType.VIDEO_STATUS_LIVING;
        }

        public String getVno() {
            return vno;
        }

        public void setVno(String vno) {
            this.vno = vno;
        }

        public int getSceneType() {
            return sceneType;
        }

        public void setSceneType(int sceneType) {
            this.sceneType = sceneType;
        }

        public int getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(int videoStatus) {
            this.videoStatus = videoStatus;
        }
    }

    /**
     * 视频类别说明
     */
    public static class VideoType {

        //普通视频场景
        public static final int VIDEO_SCENE_TYPE_GENERAL = 0x00;
        //短视频场景
        public static final int VIDEO_SCENE_TYPE_SHORT = 0x01;

        //视频状态：1：预览；2：直播中；3：回放；4：直播已关闭
        public static final int VIDEO_STATUS_PREVIEW = 0x01;
        public static final int VIDEO_STATUS_LIVING = 0x02;
        public static final int VIDEO_STATUS_PLAYBACK = 0x03;
        public static final int VIDEO_STATUS_LIVE_CLOSED = 0x04;
    }

    /**
     * Routes by scene first, then by status. In the general scene, PREVIEW opens
     * VideoPreviewActivity, LIVING and PLAYBACK both open VideoLiveActivity, and LIVE_CLOSED or
     * any other code leaves tarClazz null. The short scene opens VideoShortActivity whatever the
     * status. Any other scene code starts nothing. detailsBean must be non-null, since its getters
     * are called at once.
     */
    public static void goDetails(Context context, VideoTypeBean detailsBean) {


        Intent intent = new Intent();
        intent.putExtra(KEY_VIDEO_DETAILS_BEAN, detailsBean);

        if (detailsBean.getSceneType() == VideoType.VIDEO_SCENE_TYPE_GENERAL) {

            Class<?> tarClazz = null;

            switch (detailsBean.getVideoStatus()) {

                case VideoType.VIDEO_STATUS_PREVIEW:
                    tarClazz = VideoPreviewActivity.class;
                    break;
                case VideoType.VIDEO_STATUS_LIVING:
                case VideoType.VIDEO_STATUS_PLAYBACK:
                    tarClazz = VideoLiveActivity.class;
                    break;
            }

            // Covers the unmatched statuses: status 4 on a general video returns without starting
            // anything.
            if (tarClazz != null) {
                intent.setClass(context, tarClazz);
                context.startActivity(intent);
            }
        } else if (detailsBean.getSceneType() == VideoType.VIDEO_SCENE_TYPE_SHORT) {
            intent.setClass(context, VideoShortActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Mirrors goDetails on list data. Null gives false, and the short scene gives true regardless
     * of status. Any other scene is valid only for statuses 1 to 3, so a scene code that is
     * neither general nor short still returns true with status 2.
     */
    public static boolean isValidLive(VideoListBean.DataBean.ListBean data) {
        boolean flag = false;
        if (null != data) {
            if (data.getSceneType() == VideoType.VIDEO_SCENE_TYPE_SHORT) {
                flag = true;
            } else {
                int videoStatus = data.getVideoStatus();
                switch (videoStatus) {

                    case VideoType.VIDEO_STATUS_PREVIEW:
                    case VideoType.VIDEO_STATUS_LIVING:
                    case VideoType.VIDEO_STATUS_PLAYBACK:
                        flag = true;
                        break;
                }
            }
        }

        return flag;
    }
}
