/*
 * Callbacks for favorite requests: one reports an add, the other reports a delete together with
 * the list item concerned.
 */
package com.fendazo.app.onair.user.userservice;

import com.fendazo.app.onair.bean.VideoListBean;

public interface IVideoFavoriteApi {

    void onFavoriteResponse(boolean result, Object t1);

    void onResponseDeleteFavorite(boolean ok, VideoListBean.DataBean.ListBean listBean, Object t1);
}
