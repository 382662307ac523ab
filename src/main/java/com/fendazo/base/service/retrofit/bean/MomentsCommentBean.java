/*
 * Answer of the comment list request (/moments/pub/comment/get.do): data.content holds one page of
 * comments and the page size the server used. Each ListBean is one comment with its like state.
 */
package com.fendazo.base.service.retrofit.bean;

import java.util.List;

/**
 * The class has getters but no setters for state, msg and data, so their values come only from
 * deserializing the server answer; data, content or list may be null when the answer leaves them
 * out.
 */
public class MomentsCommentBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            /**
             * 本页条数，等于 20 时还有下一页
             */
            private int size;
            /**
             * getList hands back this same list object, so a caller that changes it changes the
             * page held here.
             */
            private List<ListBean> list;

            public int getSize() {
                return size;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * 一条评论
             */
            public static class ListBean implements ILikeBean {
                private String id;
                private String imagePath;
                private String nickname;
                private String shopName;
                private String replyDate;
                private String replyContent;
                /**
                 * The like count is kept as text; addOrCutLikes parses it and writes it back,
                 * while setLikes stores whatever string it is given.
                 */
                private String likes;
                /**
                 * "1" 已点赞，"0" 未点赞
                 */
                private String isLike;

                public String getId() {
                    return id;
                }

                public String getImagePath() {
                    return imagePath;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getShopName() {
                    return shopName;
                }

                public String getReplyDate() {
                    return replyDate;
                }

                public String getReplyContent() {
                    return replyContent;
                }

                @Override
                public String getLikes() {
                    return likes;
                }

                public void setLikes(String likes) {
                    this.likes = likes;
                }

                @Override
                public String getIsLike() {
                    return isLike;
                }

                @Override
                public void setIsLike(String isLike) {
                    this.isLike = isLike;
                }

                @Override
                public void setIsLike(boolean isLike) {
                    // The boolean overload stores "1" or "0", values that isLike() reads back, so
                    // setIsLike(true) followed by isLike() gives true.
                    this.isLike = isLike ? "1" : "0";
                }

                @Override
                public boolean isLike() {
                    // Both "1" and "true" count as liked, so a "true" stored through the String
                    // overload still reads as liked; null or any other text reads as not liked.
                    return "1".equals(isLike) || "true".equals(isLike);
                }

                /**
                 * 点赞数加一或减一，不小于 0
                 */
                @Override
                public void addOrCutLikes(boolean isAdd) {
                    int count;
                    try {
                        // Integer.parseInt throws NumberFormatException for null as well as for
                        // text such as "abc", so both start from 0. For example, likes "5" cut
                        // gives "4", likes "0" cut stays "0" rather than "-1", and likes null
                        // added gives "1".
                        count = Integer.parseInt(likes);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    likes = String.valueOf(isAdd ? count + 1 : Math.max(0, count - 1));
                }

                /**
                 * 点赞对象的 id，即评论 id
                 */
                @Override
                public String getMid() {
                    return id;
                }
            }
        }
    }
}
