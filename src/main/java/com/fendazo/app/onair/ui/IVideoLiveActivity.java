/*
 * Callbacks for the live video screen, with a success and a failure method for each of three
 * requests: video info, similar videos and comments.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;

public interface IVideoLiveActivity {

    void onGetRemoteVideoInfo(VideoInfoBean data);

    void onRequestVideoInfoFailure(Object msg);

    void onGetRemoteSimilarList(VideoListBean data);

    void onRequestSimilarListFailure(Object msg);

    void onGetRemoteCommentsList(VideoCommentsListBean data);

    void onRequestCommentsListFailure(Object msg);
}
