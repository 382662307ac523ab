/*
 * Callback for a red-packet-info request, with separate handlers for the parsed bean on success
 * and for an untyped value on failure.
 */
package com.fendazo.app.onair.user.userservice;

import com.fendazo.app.onair.bean.VideoRedPacketBean;

public interface IVideoRedPacketApi {

    void onGetRedPacketInfoSuccess(VideoRedPacketBean videoRedPacketBean);

    void onGetRedPacketInfoFailure(Object t1);
}
