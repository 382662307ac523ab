/*
 * Success and failure callbacks for the remote favorites list request.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoListBean;

/**
 * 视频收藏
 */
public interface IVideoFavoriteActivity {

    void onGetRemoteData(VideoListBean data);
    void onRequestRemoteDataFailure(Object msg);
}
