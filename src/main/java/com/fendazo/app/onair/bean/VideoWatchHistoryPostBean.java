/*
 * Holds a vno, an episode number and a long seekTime. The constructor sets all three at once, and
 * each can later be read or replaced on its own through its getter and setter. No value is checked
 * or converted.
 */
package com.fendazo.app.onair.bean;

public class VideoWatchHistoryPostBean {

    private String vno;
    private int episode;
    private long seekTime;

    public VideoWatchHistoryPostBean(String vno, int episode, long seekTime) {
        this.vno = vno;
        this.episode = episode;
        this.seekTime = seekTime;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }
}
