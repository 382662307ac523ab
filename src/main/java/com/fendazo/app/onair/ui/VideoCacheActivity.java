/*
 * Video cache screen. The static go method starts it, initView sets the title and creates the
 * PVideoCacheActivity presenter, and initData asks that presenter for the local cache list. The
 * screen implements IVideoCacheActivity, so the result has a way back through onGetLocalCacheData.
 * The order matters: initView must run before initData, because initData uses the presenter that
 * initView creates.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.presenter.PVideoCacheActivity;
import com.fendazo.base.ui.BaseNativeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缓存
 */
public class VideoCacheActivity extends BaseNativeActivity implements IVideoCacheActivity {

    protected PVideoCacheActivity videoHistoryPresenter;
    private TextView mTv_Title;
    private List<VideoListBean.DataBean.ListBean> videoList = new ArrayList<>();


    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VideoCacheActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_cache;
    }

    @Override
    public void initView() {
        super.initView();
        mTv_Title = (TextView) findViewById(R.id.tv_video_text_title);
        mTv_Title.setText(getString(R.string.video_cache));
        // Created here rather than in initData so it exists before the cache list is requested.
        videoHistoryPresenter = new PVideoCacheActivity(this);
    }

    @Override
    public void initData() {
        videoHistoryPresenter.getLocalCacheList();
    }

    @Override
    public void onGetLocalCacheData(boolean success, VideoListBean data) {

    }

}
