/*
 * Callbacks for the preview screen, with success and failure methods for the video info request
 * and for the comments request.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;

public interface IVideoPreviewActivity {

    void onGetRemoteVideoInfo(VideoInfoBean data);

    void onRequestVideoInfoFailure(Object msg);

    void onGetRemoteCommentsList(VideoCommentsListBean data);

    void onRequestCommentsListFailure(Object msg);
}
