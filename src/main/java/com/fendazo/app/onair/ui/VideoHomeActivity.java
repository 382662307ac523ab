/*
 * Builds the video home screen from a JSON description of cards, which FendazoEngine renders into a
 * single RecyclerView. initView creates the presenter, the navigation bar and the refresh
 * listener. initData sets the search hint and asks the presenter for the index, and the result
 * comes back in bindData. Three click listeners are registered with the engine under keys, and
 * each turns a tapped cell into navigation: banners go to web pages or video details, menu and
 * text cells go to video lists, and grid cells go to video details. Pulling down runs initData
 * again.
 */
package com.fendazo.app.onair.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.fendazo.app.layout.puzzle.enginee.FendazoEngine;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickListener;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoHomeSceneBean;
import com.fendazo.app.onair.presenter.PVideoHomeActivity;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.ExternalDomainActivity;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;

import java.util.Map;

/**
 * VideoHomeActivity
 * <p>
 * 视频首页UI层实现
 */
public class VideoHomeActivity extends BaseActivity implements IVideoHomeActivity {


    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private String LOG_TAG = getClass().getName();
    private VideoHomeNaviBar videoHomeNaviBar;
    private RecyclerView recyclerView;
    private XRefreshView xRefreshView;
    private PVideoHomeActivity videoHomePresenter;
    private SimpleClickListener bannerClickListener = new SimpleClickListener<SimpleCellBean>() {


        @Override
        public void onClick(View view, Cell<SimpleCellBean> cell, int position) {
            // Tag "1" marks a banner whose target is a URL; any other tag treats the bean id as a
            // video id.
            String bannerType = cell.bean.tag;
            if ("1".equals(bannerType)) {
                String url = cell.bean.target;
                if (url != null) {
                    PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(url);
                    // The page config matched for the URL picks the host: the "fy_external_domain"
                    // page tag goes to ExternalDomainActivity, and anything else goes to
                    // PoplayerActivity.
                    if (StringUtils.isMatch("fy_external_domain", targetPageConfig.getPageTag())) {
                        ActivityBackStackManager.getInstance().startActivityWrapper(VideoHomeActivity.this, ExternalDomainActivity.class.getName(), targetPageConfig);
                    } else
                        ActivityBackStackManager.getInstance().startActivityWrapper(VideoHomeActivity.this, PoplayerActivity.class.getName(), targetPageConfig);
                }
            } else {
                if (cell.bean.id != null) {
                    // Both values stay -1 when the bean carries no params map.
                    int sceneType = -1;
                    int videoStatus = -1;
                    Map<String, Object> params = cell.bean.params;
                    if (params != null) {
                        sceneType = StringUtils.toInt(params.get("sceneType"));
                        videoStatus = StringUtils.toInt(params.get("videoStatus"));
                    }
                    VideoLaunchHelper.goDetails(VideoHomeActivity.this, new VideoLaunchHelper.VideoTypeBean(cell.bean.id, sceneType, videoStatus));
                }
            }

        }
    };
    private SimpleClickListener defaultClickListener = new SimpleClickListener<SimpleCellBean>() {
        @Override
        public void onClick(View view, Cell<SimpleCellBean> cell, int position) {
            // Cell types not listed in the switch are ignored.
            if (cell != null) {
                switch (cell.cellType) {
                    case "moduleMenu":
                        // The "category" menu opens the category page; any other menu tag opens a
                        // list in "module" mode keyed by that tag.
                        if ("category".equals(cell.bean.tag)) {
                            VideoCategoryActivity.go(VideoHomeActivity.this, getString(R.string.video_category));
                        } else {
                            VideoListActivity.go(VideoHomeActivity.this, "module", cell.bean.tag);
                        }
                        break;
                    case "text":
                        // Text cells without a tag are ignored; otherwise the tag selects a list
                        // in "scene" mode.
                        if (cell.bean.tag != null) {
                            VideoListActivity.go(VideoHomeActivity.this, "scene", cell.bean.tag);
                        }
                        break;
                }
            }
        }
    };
    private SimpleClickListener gridClickListener = new SimpleClickListener<VideoHomeSceneBean>() {

        @Override
        public void onClick(View view, Cell<VideoHomeSceneBean> cell, int position) {
            if (cell != null) {
                switch (cell.cellType) {
                    case "grid_item":
                        // Grid beans carry sceneType and videoStatus as fields, unlike banners,
                        // which read them from params.
                        VideoLaunchHelper.goDetails(VideoHomeActivity.this, new VideoLaunchHelper.VideoTypeBean(cell.bean.id, cell.bean.sceneType, cell.bean.videoStatus));
                        break;
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_video_home;
    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

        videoHomePresenter = new PVideoHomeActivity(this);
        View view = findViewById(R.id.navi_bar);
        videoHomeNaviBar = new VideoHomeNaviBar(this, view);
        xRefreshView = (XRefreshView) findViewById(R.id.ll_refresh_container);
        // The RecyclerView is only stored here; the engine binds to it in bindData.
        recyclerView = (RecyclerView) findViewById(R.id.layout_main_container);


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull-down reruns the whole initial load, so bindData is reached again with
                // fresh JSON.
                initData();
            }
        });


    }

    @Override
    public void initData() {
        videoHomeNaviBar.setSearchText(getString(R.string.video_search_hint));
        videoHomePresenter.queryVideoIndex();
    }

    @Override
    public XRefreshView getRefreshView() {
        return xRefreshView;
    }

    @Override
    public void bindData(JSONObject jsonObject) {
        // Expects a "cards" array at the top level, which the engine then parses.
        JSONArray jsonArray = jsonObject.getJSONArray("cards");
        // A new engine is built on every call, including each refresh, and bound to the same
        // RecyclerView.
        FendazoEngine.Builder builder = new FendazoEngine.Builder(this);
        // Registers the custom grid cell with its layout, VideoHomeSceneViewHolder to bind it, and
        // VideoHomeSceneBean as its data type.
        builder.registerCell("grid_item", R.layout.item_video_home_grid, VideoHomeSceneViewHolder.class, VideoHomeSceneBean.class);
        builder.addClickListener("banner", bannerClickListener);
        builder.addClickListener("default", defaultClickListener);
        builder.addClickListener("grid_item", gridClickListener);
        // The image server base URL comes from a stored preference value.
        String imageServerUrl = SpUtils.getData("sp.app.image.server.url");
        builder.setImageServerUrl(imageServerUrl);
        FendazoEngine engine = builder.build();
        engine.bindView(recyclerView);
        // The parse result is only logged; nothing else here reacts to it.
        boolean ret = engine.buildData(jsonArray);
        Logger.i(LOG_TAG, "数据解析：" + ret);
    }
}
