/*
 * Reply of the paged video lists (search, watch history, favorites, similar videos): the page
 * number answered and its rows. sceneType 0 is a general video and 1 a short one; videoStatus 1 is
 * a preview, 2 living, 3 playback and 4 closed; liveLeftTime turns negative once a preview's start
 * time has passed. The cache screen builds one from the downloaded videos: vno, title and the
 * videoUrl it was downloaded from.
 */
package com.fendazo.app.onair.bean;

import java.util.List;

public class VideoListBean {

    private int state;
    private String msg;
    private DataBean data;

    public VideoListBean(DataBean data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "VideoListBean{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {

        private int pageNum;
        private List<ListBean> list;

        public DataBean(List<ListBean> list) {
            this.list = list;
        }

        public int getPageNum() {
            return pageNum;
        }

        public List<ListBean> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "DataBean{pageNum=" + pageNum + ", list=" + list + "}";
        }

        public static class ListBean {

            private String vno;
            private String title;
            private String coverImageUrl;
            private String cornerSignName;
            private String primaryCategoryName;
            private String videoTagName;
            private int hits;
            private int sceneType;
            private int videoStatus;
            private long liveLeftTime;
            private String videoUrl;

            public ListBean(String vno, String title, String videoUrl) {
                this.vno = vno;
                this.title = title;
                this.videoUrl = videoUrl;
            }

            public String getVno() {
                return vno;
            }

            public String getTitle() {
                return title;
            }

            public String getCoverImageUrl() {
                return coverImageUrl;
            }

            public String getCornerSignName() {
                return cornerSignName;
            }

            public String getPrimaryCategoryName() {
                return primaryCategoryName;
            }

            public String getVideoTagName() {
                return videoTagName;
            }

            public int getHits() {
                return hits;
            }

            public int getSceneType() {
                return sceneType;
            }

            public int getVideoStatus() {
                return videoStatus;
            }

            public void setVideoStatus(int videoStatus) {
                this.videoStatus = videoStatus;
            }

            public long getLiveLeftTime() {
                return liveLeftTime;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            @Override
            public String toString() {
                return "ListBean{vno='" + vno + "', title='" + title + "', sceneType=" + sceneType + ", videoStatus=" + videoStatus + "}";
            }
        }
    }
}
