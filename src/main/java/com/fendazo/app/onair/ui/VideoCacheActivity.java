/*
 * Video cache screen. The static go method starts it, initView sets the title, binds the list to
 * videoList and creates the PVideoCacheActivity presenter, and initData asks that presenter for
 * the downloaded videos. onGetLocalCacheData lists them in the rows of the watch history, or shows
 * the empty view when there are none; a tap on a row plays the file through
 * DownloadBreakpointManager.playVideo. The order matters: initView must run before initData,
 * because initData uses the presenter that initView creates.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.holder.XRefreshHolderWrap;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.presenter.PVideoCacheActivity;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownState;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBean;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBreakpointManager;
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
    private LinearLayout ll_refresh_container;
    private MyViewHolderWrapper mViewHolderWrapper;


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
        ll_refresh_container = (LinearLayout) findViewById(R.id.ll_refresh_container);
        CustomRefreshRecyclerView refreshRecyclerView = (CustomRefreshRecyclerView) findViewById(R.id.refresh_video_cache);
        mViewHolderWrapper = new MyViewHolderWrapper(videoList);
        refreshRecyclerView.setHolderWrap(mViewHolderWrapper);
        // Created here rather than in initData so it exists before the cache list is requested.
        videoHistoryPresenter = new PVideoCacheActivity(this);
    }

    @Override
    public void initData() {
        videoHistoryPresenter.getLocalCacheList();
    }

    @Override
    public void onGetLocalCacheData(boolean success, VideoListBean data) {
        videoList.clear();
        videoList.addAll(data.getData().getList());
        mViewHolderWrapper.getProxy().notifyDataSetChanged();
        if (videoList.size() == 0) {
            // The empty view replaces the list inside the container; the local list is read only once.
            ll_refresh_container.removeAllViews();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_empty, ll_refresh_container, true);
            ((TextView) view.findViewById(R.id.hint_empty_text)).setText(getString(R.string.fg_error_empty));
        }
    }

    /**
     * Rows of the downloaded videos, in the row layout of the watch history.
     */
    private class MyViewHolderWrapper extends XRefreshHolderWrap<VideoListBean.DataBean.ListBean> {

        private MyViewHolderWrapper(List<VideoListBean.DataBean.ListBean> showItems) {
            super(showItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_video_list;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, final VideoListBean.DataBean.ListBean showItem, int position) {
            ((TextView) holder.getSubViewById(R.id.tv_text)).setText(showItem.getTitle());
            // A downloaded video has no corner sign to show.
            holder.getSubViewById(R.id.tv_tag_type).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadBreakpointManager.playVideo(VideoCacheActivity.this, new DownloadBean(showItem.getTitle()
                            , showItem.getVideoUrl(), showItem.getVno(), DownState.FINISH.getState()));
                }
            });
        }
    }

}
