/*
 * Success and failure callbacks for a remote history video list request.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoListBean;

public interface IVideoHistoryActivity{

    void onGetRemoteData(VideoListBean data);
    void onRequestRemoteDataFailure(Object msg);
}
