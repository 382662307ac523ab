/*
 * Callback for a history delete, given the success flag, the list item concerned and an untyped
 * extra value.
 */
package com.fendazo.app.onair.user.userservice;

import com.fendazo.app.onair.bean.VideoListBean;

public interface IVideoDeleteHistoryApi {

    void onResponseDeleteHistory(boolean ok, VideoListBean.DataBean.ListBean listBean, Object t1);
}
