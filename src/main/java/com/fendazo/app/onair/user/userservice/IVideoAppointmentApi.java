/*
 * Callback for an appointment request, given a success flag and an untyped extra value.
 */
package com.fendazo.app.onair.user.userservice;

public interface IVideoAppointmentApi {

    void onAppointmentResponse(boolean result, Object t1);
}
