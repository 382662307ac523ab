/*
 * Reply of GET /video/comments/{vno}/{pageNo}: the page number, the total comment count and the
 * rows. Each row is an ILike: mid is the comment id sent back as vcId, isLike tells whether the
 * signed-in user liked it and likeCount is its like count.
 */
package com.fendazo.app.onair.bean;

import com.fendazo.app.onair.user.VideoLikeManager;

import java.util.List;

public class VideoCommentsListBean {

    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VideoCommentsListBean{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {

        private int pageNum;
        private int total;
        private List<ListBean> list;

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "DataBean{pageNum=" + pageNum + ", total=" + total + ", list=" + list + "}";
        }

        public static class ListBean implements VideoLikeManager.ILike {

            private String mid;
            private String content;
            private String commentUserName;
            private String commentUserAvatar;
            private long commentTime;
            private int likeCount;
            private boolean isLike;

            @Override
            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCommentUserName() {
                return commentUserName;
            }

            public void setCommentUserName(String commentUserName) {
                this.commentUserName = commentUserName;
            }

            public String getCommentUserAvatar() {
                return commentUserAvatar;
            }

            public void setCommentUserAvatar(String commentUserAvatar) {
                this.commentUserAvatar = commentUserAvatar;
            }

            public long getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(long commentTime) {
                this.commentTime = commentTime;
            }

            public int getLikeCount() {
                return likeCount;
            }

            @Override
            public boolean isLike() {
                return isLike;
            }

            @Override
            public void setIsLike(boolean isLike) {
                this.isLike = isLike;
            }

            @Override
            public int getLikes() {
                return likeCount;
            }

            @Override
            public void setLikes(int likes) {
                this.likeCount = likes;
            }

            @Override
            public String toString() {
                return "ListBean{mid='" + mid + "', content='" + content + "', likeCount=" + likeCount + ", isLike=" + isLike + "}";
            }
        }
    }
}
