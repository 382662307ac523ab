/*
 * Carries three values, vno, apptTime as a long and tuiId as an int, which the constructor sets
 * together and plain getters and setters read or replace one at a time, with no checks on any
 * value.
 */
package com.fendazo.app.onair.bean;

public class VideoAppointmentBean {

    private String vno;
    private long apptTime;
    private int tuiId;

    public VideoAppointmentBean(String vno, long apptTime, int tuiId) {
        this.vno = vno;
        this.apptTime = apptTime;
        this.tuiId = tuiId;
    }


    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public long getApptTime() {
        return apptTime;
    }

    public void setApptTime(long apptTime) {
        this.apptTime = apptTime;
    }

    public int getTuiId() {
        return tuiId;
    }

    public void setTuiId(int tuiId) {
        this.tuiId = tuiId;
    }
}
