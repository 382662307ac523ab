/*
 * Answer of the contact details request (/moments/info/base.do): data.content carries the
 * member's follow state, avatar, nickname and the types and media of the latest moments as
 * parallel comma lists.
 */
package com.fendazo.base.service.retrofit.bean;

public class ContactsDetailsBean {
    private int state;
    private DataBean data;

    public int getState() {
        return state;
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
             * 是否已关注
             */
            private Boolean follow;
            private String imagePath;
            private String nickname;
            /**
             * 最近动态类型，逗号分隔，如 "1,2,1"（2为视频）
             */
            private String recentPubType;
            /**
             * 最近动态媒体地址，逗号分隔，与 recentPubType 一一对应
             */
            private String pubMedia;

            public Boolean getFollow() {
                return follow;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRecentPubType() {
                return recentPubType;
            }

            public String getPubMedia() {
                return pubMedia;
            }
        }
    }
}
