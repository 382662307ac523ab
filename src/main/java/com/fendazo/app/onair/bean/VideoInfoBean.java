/*
 * Reply of GET /video/info/{vno}: everything the live, preview and short-video screens show of one
 * video, plus the signed-in user's favorite and appointment flags. Times are epoch milliseconds
 * (0 when unset) except watchSeekTime, the resume position in seconds.
 */
package com.fendazo.app.onair.bean;

public class VideoInfoBean {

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
        return "VideoInfoBean{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {

        private String vno;
        private String title;
        private String videoUrl;
        private String coverVideoUrl;
        private String coverImageUrl;
        private String videoAbstract;
        private String videoContent;
        private String primaryCategoryName;
        private String videoTagName;
        private String coursewareAddr;
        private String liveSpeaker;
        private int hits;
        private int videoStatus;
        private long watchSeekTime;
        private long liveStartTime;
        private long liveEndTime;
        private boolean canBeShare;
        private boolean canDownload;
        private boolean favorite;
        private boolean appointment;

        public String getVno() {
            return vno;
        }

        public void setVno(String vno) {
            this.vno = vno;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverVideoUrl() {
            return coverVideoUrl;
        }

        public void setCoverVideoUrl(String coverVideoUrl) {
            this.coverVideoUrl = coverVideoUrl;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public String getVideoAbstract() {
            return videoAbstract;
        }

        public void setVideoAbstract(String videoAbstract) {
            this.videoAbstract = videoAbstract;
        }

        public String getVideoContent() {
            return videoContent;
        }

        public void setVideoContent(String videoContent) {
            this.videoContent = videoContent;
        }

        public String getPrimaryCategoryName() {
            return primaryCategoryName;
        }

        public void setPrimaryCategoryName(String primaryCategoryName) {
            this.primaryCategoryName = primaryCategoryName;
        }

        public String getVideoTagName() {
            return videoTagName;
        }

        public void setVideoTagName(String videoTagName) {
            this.videoTagName = videoTagName;
        }

        public String getCoursewareAddr() {
            return coursewareAddr;
        }

        public void setCoursewareAddr(String coursewareAddr) {
            this.coursewareAddr = coursewareAddr;
        }

        public String getLiveSpeaker() {
            return liveSpeaker;
        }

        public void setLiveSpeaker(String liveSpeaker) {
            this.liveSpeaker = liveSpeaker;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        public int getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(int videoStatus) {
            this.videoStatus = videoStatus;
        }

        public long getWatchSeekTime() {
            return watchSeekTime;
        }

        public void setWatchSeekTime(long watchSeekTime) {
            this.watchSeekTime = watchSeekTime;
        }

        public long getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(long liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public long getLiveEndTime() {
            return liveEndTime;
        }

        public void setLiveEndTime(long liveEndTime) {
            this.liveEndTime = liveEndTime;
        }

        public boolean isCanBeShare() {
            return canBeShare;
        }

        public void setCanBeShare(boolean canBeShare) {
            this.canBeShare = canBeShare;
        }

        public boolean isCanDownload() {
            return canDownload;
        }

        public void setCanDownload(boolean canDownload) {
            this.canDownload = canDownload;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public boolean isAppointment() {
            return appointment;
        }

        public void setAppointment(boolean appointment) {
            this.appointment = appointment;
        }

        @Override
        public String toString() {
            return "DataBean{vno='" + vno + "', title='" + title + "', videoStatus=" + videoStatus
                    + ", favorite=" + favorite + ", appointment=" + appointment + "}";
        }
    }
}
