/*
 * Body of POST /user/video/comment/like: the batch of comment-like changes collected by
 * VideoLikeManager, one entry per comment id with newLike 1 (liked) or 0 (unliked).
 */
package com.fendazo.app.onair.bean;

import java.util.List;

public class VideoCommentLikePostBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String vcId;
        private int newLike;

        public DataBean(String vcId, int newLike) {
            this.vcId = vcId;
            this.newLike = newLike;
        }
    }
}
