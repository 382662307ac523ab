/*
 * Answer of the moments list request (moments/pub/list/follow.do): data.content holds one page of
 * moments and the page size the server used. Each ListBean is one moment; it is Serializable so it
 * travels between the moments screens in intents, carries its like state for MomentLikeManager and
 * gives its type to the list adapter.
 */
package com.fendazo.base.service.retrofit.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsBean {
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
             * Stays null when the answer carries no list, so callers must check it before
             * iterating.
             */
            private List<ListBean> list;

            public int getSize() {
                return size;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * 一条动态
             */
            public static class ListBean implements Serializable, ILikeBean, MomentsTypeModel {
                /**
                 * The moment id also serves as the like key returned by getMid.
                 */
                private String id;
                /**
                 * 1 图片或文字，2 视频，3 转发
                 */
                private int type;
                private String pubContent;
                /**
                 * 媒体地址，逗号分隔
                 */
                private String pubMedia;
                private String pubDate;
                private String pubDeviceOs;
                /**
                 * 发布者头像，逗号分隔时取第一个
                 */
                private String imagePath;
                private String nickname;
                private String shopName;
                private String label;
                private String shopId;
                private String uid;
                /**
                 * Counts arrive as strings, so any arithmetic on them has to parse first, as
                 * addOrCutLikes does for likes.
                 */
                private String views;
                private String forwards;
                private String likes;
                /**
                 * "1" 已点赞，"0" 未点赞
                 */
                private String isLike;
                /**
                 * 被转发的原动态的类型，"2" 为视频
                 */
                private String rootPubType;
                private String shareContent;
                /**
                 * 被转发的原动态 id
                 */
                private String parentId;

                public String getId() {
                    return id;
                }

                /**
                 * Returns the raw type from the answer; nothing in this class checks it against
                 * the documented values.
                 */
                @Override
                public int getType() {
                    return type;
                }

                public String getPubContent() {
                    return pubContent;
                }

                public String getPubMedia() {
                    return pubMedia;
                }

                /**
                 * Only pubMedia, views and the like fields have setters here, so these are the
                 * fields that can change on a moment after parsing.
                 */
                public void setPubMedia(String pubMedia) {
                    this.pubMedia = pubMedia;
                }

                public String getPubDate() {
                    return pubDate;
                }

                public String getPubDeviceOs() {
                    return pubDeviceOs;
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

                public String getLabel() {
                    return label;
                }

                public String getShopId() {
                    return shopId;
                }

                public String getUid() {
                    return uid;
                }

                public String getViews() {
                    return views;
                }

                /**
                 * Takes the count as a string, so the caller formats the number.
                 */
                public void setViews(String views) {
                    this.views = views;
                }

                public String getForwards() {
                    return forwards;
                }

                public String getRootPubType() {
                    return rootPubType;
                }

                public String getShareContent() {
                    return shareContent;
                }

                public String getParentId() {
                    return parentId;
                }

                @Override
                public String getIsLike() {
                    return isLike;
                }

                /**
                 * Stores the value as given, so "true" can also appear here, and isLike accepts
                 * it.
                 */
                @Override
                public void setIsLike(String isLike) {
                    this.isLike = isLike;
                }

                @Override
                public void setIsLike(boolean isLike) {
                    // The boolean form always writes the "1"/"0" encoding.
                    this.isLike = isLike ? "1" : "0";
                }

                @Override
                public boolean isLike() {
                    // Comparing from the literal side is null-safe: null, "0", "false" or any
                    // other text all count as not liked.
                    return "1".equals(isLike) || "true".equals(isLike);
                }

                @Override
                public String getLikes() {
                    // Returns the raw string, which is null when the answer had no likes value.
                    return likes;
                }

                /**
                 * 点赞数加一或减一，不小于 0
                 */
                @Override
                public void addOrCutLikes(boolean isAdd) {
                    int count;
                    try {
                        // Integer.parseInt throws NumberFormatException for null, empty or
                        // non-integer text, and such a count is taken as 0.
                        count = Integer.parseInt(likes);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    // Worked cases: "5" becomes "6" when adding and "4" when cutting; "0" stays
                    // "0" when cutting; null becomes "1" when adding.
                    likes = String.valueOf(isAdd ? count + 1 : Math.max(0, count - 1));
                }

                /**
                 * 点赞对象的 id，即动态 id
                 */
                @Override
                public String getMid() {
                    // Like lookups therefore key on the moment id, which is null when the answer
                    // had none.
                    return id;
                }
            }
        }
    }
}
