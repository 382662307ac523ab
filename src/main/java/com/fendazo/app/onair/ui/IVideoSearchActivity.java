/*
 * Callbacks for the search screen, with a success and a failure method for the hot search request
 * and for the hot tag request.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;

/**
 * 视频搜索
 */
public interface IVideoSearchActivity{

    void onGetRemoteHotSearch(VideoSearchHotSearchBean data);
    void onRequestHotSearchFailure(Object msg);
    void onGetRemoteHotTags(VideoSearchHotTagBean data);
    void onRequestHotTagsFailure(Object msg);
}
