/*
 * What the send screen hands its presenter for one post: the text, the screen's content type (0
 * text, 1 pictures, 2 video, 10 repost), the reposted moment's id and the local media paths.
 */
package com.fendazo.moments.ui.presenter.modul;

import java.util.List;

public class SendPresenterBean {
    private String content;
    private int type;
    private String parentId;
    private List<String> mediaPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(List<String> mediaPath) {
        this.mediaPath = mediaPath;
    }
}
