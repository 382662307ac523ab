/*
 * Body of PUT /user/video/comment: the comment text, the id of the comment it replies to ("0" or
 * "" for a top-level comment) and the video number. Only serialised by Gson.
 */
package com.fendazo.app.onair.bean;

public class VideoCommentPostBean {

    private String content;
    private String parentId;
    private String vno;

    public VideoCommentPostBean(String content, String parentId, String vno) {
        this.content = content;
        this.parentId = parentId;
        this.vno = vno;
    }
}
