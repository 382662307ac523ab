/*
 * Callbacks for the category screen, with one success and one failure method for the category data
 * request and for the hot tag request.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoCategoryBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;

/**
 * 视频分类
 */
public interface IVideoCategoryActivity {

    void onGetRemoteCategoryData(VideoCategoryBean data);
    void onRequestRemoteCategoryDataFailure(Object msg);
    void onGetRemoteHotTags(VideoSearchHotTagBean data);
    void onRequestHotTagsFailure(Object msg);
}
