/*
 * States of a resumable download as the page sees them in downloadState. Codes 1 to 5 are the
 * ones stored with a record (DownloadInfo.getDownState); NOTWIFI and NETEXCEPTION are only
 * reported when a download stops for want of a (Wi-Fi) network or on a network error.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

public enum DownState {
    EXCEPTION(1), DOWNING(2), PAUSE(3), FINISH(4), DELETED(5), NOTWIFI(6), NETEXCEPTION(7);

    private int state;

    DownState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
