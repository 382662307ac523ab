/*
 * Answer of an Upyun form upload: url is the stored file's path, relative to
 * UpyunConfig.IMAGE_BASE_URL or VIDEO_BASE_URL; image uploads also report the picture's size.
 */
package com.fendazo.base.upyun;

import com.google.gson.annotations.SerializedName;

public class UpyunResultBean {
    private String url;
    @SerializedName("image-width")
    private String imagewidth;
    @SerializedName("image-height")
    private String imageheight;

    public String getUrl() {
        return url;
    }

    public String getImagewidth() {
        return imagewidth;
    }

    public String getImageheight() {
        return imageheight;
    }
}
