/*
 * Body of the comment request (/moments/pub/comment/add.do): the moment id (mid), the comment type,
 * its text and the session id; DeviceInformationJsonUtils adds the device fields when it turns the
 * bean into JSON.
 */
package com.fendazo.base.service.retrofit.bean;

import com.fendazo.base.util.DeviceInformationJsonUtils;

public class PostMomentsCommentBean implements DeviceInformationJsonUtils.DeviceInformation {
    /**
     * 被评论的动态 id
     */
    private String mid;
    /**
     * "1" 评论动态
     */
    private String type;
    private String replyContent;
    private String sid;
    private String pubDevice;
    private String pubDeviceOs;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public void setPubDevice(String pubDevice) {
        this.pubDevice = pubDevice;
    }

    @Override
    public void setPubDeviceOs(String pubDeviceOs) {
        this.pubDeviceOs = pubDeviceOs;
    }
}
