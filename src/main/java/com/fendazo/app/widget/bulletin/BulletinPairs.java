/*
 * One row of the bulletin ticker: the notice id, its title and an optional thumbnail URL.
 */
package com.fendazo.app.widget.bulletin;

public class BulletinPairs {

    private String id;
    private String title;
    private String thumbUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
