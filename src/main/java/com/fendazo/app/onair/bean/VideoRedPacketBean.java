/*
 * Reply of POST /video/redpacket/show: whether the live video has a red packet, the polling
 * interval in seconds, the claimable packet id (0 when none) and the page tag of its claim page.
 */
package com.fendazo.app.onair.bean;

public class VideoRedPacketBean {

    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "VideoRedPacketBean{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {

        private boolean hasRedPacket;
        private int interval;
        private long rpId;
        private String pageTag;

        public boolean isHasRedPacket() {
            return hasRedPacket;
        }

        public int getInterval() {
            return interval;
        }

        public long getRpId() {
            return rpId;
        }

        public String getPageTag() {
            return pageTag;
        }

        @Override
        public String toString() {
            return "DataBean{hasRedPacket=" + hasRedPacket + ", interval=" + interval + ", rpId=" + rpId + ", pageTag='" + pageTag + "'}";
        }
    }
}
