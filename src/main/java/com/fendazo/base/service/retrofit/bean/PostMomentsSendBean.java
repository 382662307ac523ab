/*
 * Mutable holder for the fields of a moment being published, filled through setters with no
 * validation. Every String field stays null until its setter runs. The class implements
 * DeviceInformationJsonUtils.DeviceInformation. That interface declares setPubDevice and
 * setPubDeviceOs, so device details can be written in through it.
 */
package com.fendazo.base.service.retrofit.bean;

import com.fendazo.base.util.DeviceInformationJsonUtils;

public class PostMomentsSendBean implements DeviceInformationJsonUtils.DeviceInformation {
    private String pubContent;
    /**
     * Starts at 0, which matches none of the MomentsTypeModel codes, until setPubType is called.
     */
    private int pubType;
    private String pubMedia;
    private String pubPosition;
    private String pubLongLat;
    private String sid;
    private String pubId;
    private String pubDevice;
    private String pubDeviceOs;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getPubType() {
        return pubType;
    }

    public void setPubType(int pubType) {
        this.pubType = pubType;
    }

    public String getPubMedia() {
        return pubMedia;
    }

    public void setPubMedia(String pubMedia) {
        this.pubMedia = pubMedia;
    }

    public String getPubContent() {
        return pubContent;
    }

    public void setPubContent(String pubContent) {
        this.pubContent = pubContent;
    }

    public String getPubLongLat() {
        return pubLongLat;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public void setPubLongLat(String pubLongLat) {
        this.pubLongLat = pubLongLat;
    }

    public String getPubPosition() {
        return pubPosition;
    }

    public void setPubPosition(String pubPosition) {
        this.pubPosition = pubPosition;
    }

    public String getPubDevice() {
        return pubDevice;
    }

    /**
     * Required by DeviceInformation, so code that holds only that interface can fill the device
     * fields.
     */
    @Override
    public void setPubDevice(String pubDevice) {
        this.pubDevice = pubDevice;
    }

    public String getPubDeviceOs() {
        return pubDeviceOs;
    }

    @Override
    public void setPubDeviceOs(String pubDeviceOs) {
        this.pubDeviceOs = pubDeviceOs;
    }
}
