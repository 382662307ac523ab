/*
 * Callback for a comment request, given a success flag and an untyped extra value.
 */
package com.fendazo.app.onair.user.userservice;

public interface IVideoCommentApi {

    void onCommentResponse(boolean result, Object t1);
}
