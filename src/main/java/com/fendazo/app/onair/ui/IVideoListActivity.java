/*
 * Success and failure callbacks for a remote video list request.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoListBean;

/**
 * 视频列表
 */
public interface IVideoListActivity {

    void onGetRemoteData(VideoListBean data);

    void onRequestRemoteDataFailure(Object msg);
}
