/*
 * Callback through which the cache screen receives its local cache result.
 */
package com.fendazo.app.onair.ui;

import com.fendazo.app.onair.bean.VideoListBean;

/**
 * 视频缓存
 */
public interface IVideoCacheActivity {

    void onGetLocalCacheData(boolean success, VideoListBean data);
}
