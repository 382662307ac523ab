/*
 * Reply of GET /video/info/{vno}: everything the live, preview and short-video screens show of one
 * video, plus the signed-in user's favorite and appointment flags. Times are epoch milliseconds
 * (0 when unset) except watchSeekTime, the resume position in seconds.
 */
package com.fendazo.app.onair.bean;

/**
 * Only getters are declared here; state and data keep whatever was assigned when the object was
 * filled and stay at defaults (0 and null) otherwise.
 */
public class VideoInfoBean {

    private int state;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * favorite and appointment are the only fields with setters, so the local copy can follow a
     * successful write call without refetching; every other field keeps the value it was filled
     * with.
     */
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
        /**
         * Seconds, unlike the other times, so a player that seeks in milliseconds needs
         * watchSeekTime * 1000, e.g. 90 becomes 90000.
         */
        private long watchSeekTime;
        /**
         * Check for 0 before comparing with System.currentTimeMillis(), because an unset 0 would
         * read as the epoch start and sort before any real time.
         */
        private long liveStartTime;
        private long liveEndTime;
        /**
         * Both flags default to false, so sharing and downloading stay off unless the value is set
         * to true.
         */
        private boolean canBeShare;
        private boolean canDownload;
        private boolean favorite;
        private boolean appointment;

        public String getVno() {
            return vno;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCoverVideoUrl() {
            return coverVideoUrl;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getVideoAbstract() {
            return videoAbstract;
        }

        public String getVideoContent() {
            return videoContent;
        }

        public String getPrimaryCategoryName() {
            return primaryCategoryName;
        }

        public String getVideoTagName() {
            return videoTagName;
        }

        public String getCoursewareAddr() {
            return coursewareAddr;
        }

        public String getLiveSpeaker() {
            return liveSpeaker;
        }

        public int getHits() {
            return hits;
        }

        public int getVideoStatus() {
            return videoStatus;
        }

        public long getWatchSeekTime() {
            return watchSeekTime;
        }

        public long getLiveStartTime() {
            return liveStartTime;
        }

        public long getLiveEndTime() {
            return liveEndTime;
        }

        public boolean isCanBeShare() {
            return canBeShare;
        }

        public boolean isCanDownload() {
            return canDownload;
        }

        public boolean isFavorite() {
            return favorite;
        }

        /**
         * Changes only this in-memory copy; no request is made here, so the flag and the server
         * can differ until the next info fetch.
         */
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public boolean isAppointment() {
            return appointment;
        }

        /**
         * Like setFavorite, this updates only the local object and sends nothing.
         */
        public void setAppointment(boolean appointment) {
            this.appointment = appointment;
        }
    }
}
