/*
 * Reply of GET /video/comments/{vno}/{pageNo}: the page number, the total comment count and the
 * rows. Each row is an ILike: mid is the comment id sent back as vcId, isLike tells whether the
 * signed-in user liked it and likeCount is its like count.
 */
package com.fendazo.app.onair.bean;

import com.fendazo.app.onair.user.VideoLikeManager;

import java.util.List;

/**
 * Only getters are declared; data stays null until assigned, so callers check it before reading
 * the page.
 */
public class VideoCommentsListBean {

    private int state;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int pageNum;
        /**
         * Counts every comment of the video while list holds only this page's rows, so total can
         * exceed list.size().
         */
        private int total;
        private List<ListBean> list;

        public int getPageNum() {
            return pageNum;
        }

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * VideoLikeManager works through getMid, isLike/setIsLike and getLikes/setLikes; getLikes
         * and setLikes read and write the same likeCount field that getLikeCount returns, so a
         * change made through the interface shows in the row's displayed count.
         */
        public static class ListBean implements VideoLikeManager.ILike {

            private String mid;
            private String content;
            private String commentUserName;
            private String commentUserAvatar;
            private long commentTime;
            private int likeCount;
            /**
             * Defaults to false, so a row whose flag was never set counts as not liked.
             */
            private boolean isLike;

            @Override
            public String getMid() {
                return mid;
            }

            public String getContent() {
                return content;
            }

            public String getCommentUserName() {
                return commentUserName;
            }

            public String getCommentUserAvatar() {
                return commentUserAvatar;
            }

            public long getCommentTime() {
                return commentTime;
            }

            public int getLikeCount() {
                return likeCount;
            }

            @Override
            public boolean isLike() {
                return isLike;
            }

            /**
             * Changes only the flag; likeCount is left alone, so a caller toggling a like must
             * also call setLikes to keep the count in step.
             */
            @Override
            public void setIsLike(boolean isLike) {
                this.isLike = isLike;
            }

            @Override
            public int getLikes() {
                return likeCount;
            }

            /**
             * Stores the value exactly as given with no bound check, e.g. setLikes(4) makes both
             * getLikes and getLikeCount return 4.
             */
            @Override
            public void setLikes(int likes) {
                this.likeCount = likes;
            }
        }
    }
}
