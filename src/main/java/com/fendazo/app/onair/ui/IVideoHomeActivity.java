/*
 * Home screen contract that takes JSON data to bind and exposes its refresh view.
 */
package com.fendazo.app.onair.ui;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;

/**
 * 视频首页
 */
public interface IVideoHomeActivity {

    void bindData(JSONObject data);
    XRefreshView getRefreshView();
}
