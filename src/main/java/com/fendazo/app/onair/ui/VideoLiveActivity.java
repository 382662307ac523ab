/*
 * Plays one live or recorded video and surrounds it with three tabs: comments, a description web
 * page and a list of similar videos. The video bean comes from the launching Intent. initView
 * reads it and builds the matching player fragment, then initData asks the PVideoLiveActivity
 * presenter for details. The details callback feeds the player, the labels, the favorite icon, the
 * tabs and an optional courseware button. Comments and similar videos are paged lists kept in
 * fields shared by the presenter callbacks and the two refresh wraps. For live videos, red packet
 * info is polled in a chain: each successful reply schedules a one-shot Timer that asks again
 * after the reply's interval.
 */
package com.fendazo.app.onair.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.holder.XRefreshHolderWrap;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.bumptech.glide.Glide;
import com.solrovio.fendazo_widget_player.utils.MediaBean;
import com.solrovio.fendazo_widget_player.view.BasePlayerFragment;
import com.solrovio.fendazo_widget_player.view.MyLivePlayerFragment;
import com.solrovio.fendazo_widget_player.view.MyVideoPlayerFragment;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoCommentPostBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoRedPacketBean;
import com.fendazo.app.onair.bean.VideoWatchHistoryPostBean;
import com.fendazo.app.onair.presenter.PVideoLiveActivity;
import com.fendazo.app.onair.user.VideoLikeManager;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.app.onair.user.userservice.IVideoCommentApi;
import com.fendazo.app.onair.user.userservice.IVideoFavoriteApi;
import com.fendazo.app.onair.user.userservice.IVideoRedPacketApi;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.app.onair.utils.VideoUtils;
import com.fendazo.app.onair.view.CustomVideoCoursewareDialog;
import com.fendazo.app.widget.glide.CornersTransform;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.adapter.ViewPagerBaseAdapter;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseWebActivity;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.DensityUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SoftInputUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;
import com.fendazo.base.widget.CustomDrawableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoLiveActivity extends BaseWebActivity implements IVideoLiveActivity, IVideoFavoriteApi, IVideoCommentApi, IVideoRedPacketApi {
    private BasePlayerFragment mPlayerFragment;
    private PVideoLiveActivity mPresenter;
    private ViewGroup fl_player;
    private TextView tv_views;
    private TextView tv_label_category;
    private TextView tv_label_tag;
    private ImageView iv_favorite;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTabList;
    private EditText mEditText;
    private ImageView iv_courseware;
    private ImageView iv_redPacket;
    private ImageView iv_courseware_controller;
    /**
     * Backing list handed to CommentsRefreshWrap; it is only changed in place, so the wrap and its
     * adapter keep seeing the same list.
     */
    private List<VideoCommentsListBean.DataBean.ListBean> mCommentsData = new ArrayList<>();
    /**
     * Page of comments most recently received, taken from the server reply; load-more always asks
     * for this value plus one.
     */
    private int mCommentsPageNo = 1;
    private CommentsRefreshWrap mCommentsRefreshWrap;
    /**
     * Same paging rule as mCommentsPageNo, applied to the similar-videos list.
     */
    private int mSimilarPageNo = 1;
    private List<VideoListBean.DataBean.ListBean> mSimilarData = new ArrayList<>();
    private SimilarRefreshWrap mSimilarRefreshWrap;
    private ObjectAnimator mCoursewareAnim;
    /**
     * True after the courseware icon has slid up. It flips only when the slide animation ends, so
     * while a slide is running it still holds the state from before that slide.
     */
    private boolean isCoursewareExpand;
    private ObjectAnimator mRedPacketAnim;
    /**
     * Taken from the Intent; its vno keys every request this screen makes.
     */
    private VideoLaunchHelper.VideoTypeBean mVideoTypeBean;
    /**
     * Latest video details from the server; null until onGetRemoteVideoInfo has data, and the
     * favorite click does nothing before then.
     */
    private VideoInfoBean mInfo;
    /**
     * Latest red packet reply; its interval drives the polling Timer and its rpId decides whether
     * the icon is shown.
     */
    private VideoRedPacketBean mRedPacketData;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_live;
    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before initPlayer, which reads mVideoTypeBean. If the extra is missing, the
        // bean stays null and initPlayer builds no player.
        doIntentData(getIntent());
        //关闭当前页面
        View view = findViewById(com.fendazo.base.R.id.iv_popup_close);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Created before initPlayer because the player listeners call the presenter as soon as
        // playback starts.
        mPresenter = new PVideoLiveActivity(this);
        tv_views = (TextView) findViewById(R.id.tv_live_views);
        tv_label_category = (TextView) findViewById(R.id.tv_label_category);
        tv_label_tag = (TextView) findViewById(R.id.tv_label_tag);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        iv_favorite.setOnClickListener(mOnClickListener);
        mTabLayout = (TabLayout) findViewById(R.id.tb_live);
        mViewPager = (ViewPager) findViewById(R.id.vp_live);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        fl_player = (ViewGroup) findViewById(R.id.fl_player);
        iv_courseware = (ImageView) findViewById(R.id.iv_courseware);
        iv_redPacket = (ImageView) findViewById(R.id.iv_red_packet);
        iv_courseware_controller = (ImageView) findViewById(R.id.iv_courseware_controller);
        initPlayer();
    }

    private void initPlayer() {
        // Called again from onNewIntent, so the previous fragment is torn down before a new one
        // replaces it in fl_player.
        if (mPlayerFragment != null) {
            mPlayerFragment.onDestroy();
            hideRedPacketView();
            mRedPacketData = null;
        }
        if (mVideoTypeBean != null) {
            //状态 2 为直播
            if (mVideoTypeBean.getVideoStatus() == VideoLaunchHelper.VideoType.VIDEO_STATUS_LIVING) {
                // The live player reports only the start of playback, with a zero position,
                // because there is no seek point to resume in a live stream.
                mPlayerFragment = new MyLivePlayerFragment();
                mPlayerFragment.setOnPlayerStatusChangeListener(new BasePlayerFragment.OnPlayerStatusChangeListener() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mPresenter.postVideoHits(mVideoTypeBean.getVno());
                        mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(mVideoTypeBean.getVno(), 0, 0));
                    }
                });
                // Starts the red packet chain for live videos only; onGetRedPacketInfoSuccess
                // keeps it going through the Timer.
                VideoUserManager.postRedPacketInfo(mVideoTypeBean.getVno(), VideoLiveActivity.this);
            } else {
                mPlayerFragment = new MyVideoPlayerFragment();
                mPlayerFragment.setOnPlayerStatusChangeListener(new BasePlayerFragment.OnPlayerStatusChangeListener() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mPresenter.postVideoHits(mVideoTypeBean.getVno());
                        mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(
                                mVideoTypeBean.getVno(), 0, 0));
                    }

                    @Override
                    public void onError(long position) {
                        super.onError(position);
                        // Saves position / 1000 as the resume point. For example, 95500 becomes 95
                        // with integer division; onGetRemoteVideoInfo multiplies the stored value
                        // by 1000 again when seeking.
                        mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(
                                mVideoTypeBean.getVno(), 0, position / 1000));
                    }

                    @Override
                    public void onStop(long position) {
                        super.onStop(position);
                        mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(
                                mVideoTypeBean.getVno(), 0, position / 1000));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A finished video saves 0, so the next visit starts from the beginning
                        // rather than at the end.
                        mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(
                                mVideoTypeBean.getVno(), 0, 0));
                    }
                });
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_player, mPlayerFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back key first; the activity only closes when the player does not
        // take it.
        if (mPlayerFragment == null || !mPlayerFragment.isInterceptBackPressed()) {
            super.onBackPressed();
        }
    }

    private void doIntentData(Intent intent) {
        Serializable extra = intent.getSerializableExtra("key_video_details_bean");
        // Anything other than a VideoTypeBean under this key closes the screen with a toast.
        if (extra != null && extra instanceof VideoLaunchHelper.VideoTypeBean) {
            mVideoTypeBean = (VideoLaunchHelper.VideoTypeBean) extra;
        } else {
            MyToast.show("视频打开异常，请稍后再试");
            finish();
        }
        // Three tab titles, in the same order as the pages built in initTabView.
        mTabList = new String[]{"大家说", "内容简介", "更多精彩"};
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads mVideoTypeBean; without one, doIntentData has already finished the screen, so
        // nothing is requested. onNewIntent calls it again to reload details for the new video.
        if (mVideoTypeBean == null) {
            return;
        }
        mPresenter.requestRemoteVideoInfo(mVideoTypeBean.getVno());
    }

    @Override
    public void onGetRemoteVideoInfo(VideoInfoBean data) {
        if (data.getData() != null) {
            mInfo = data;
            MediaBean mediaBean = new MediaBean(mInfo.getData().getTitle(),
                    mInfo.getData().getVideoUrl(),
                    mVideoTypeBean.isLive() ? MediaBean.MediaType.LIVE : MediaBean.MediaType.VIDEO);
            // The saved watch point is multiplied by 1000 for the player; a stored 95 becomes
            // 95000, the same scale as the positions the listeners divide by 1000.
            mediaBean.setCurrentPosition(mInfo.getData().getWatchSeekTime() * 1000);
            if (mInfo.getData().isCanBeShare()) {
                mediaBean.setOnClickActionListener(new MediaBean.OnClickActionListener() {
                    @Override
                    public void onClickShareIcon() {
                        // The share link is the configured video page address with the vno
                        // appended as a query parameter.
                        String shareUrl = PageConfigHelper.getUrlByTag("fy_video_play") + "?vno=" + mVideoTypeBean.getVno();
                        VideoUserManager.share(VideoLiveActivity.this, mInfo.getData().getCoverImageUrl(),
                                mInfo.getData().getTitle(),
                                mInfo.getData().getVideoAbstract(), shareUrl);
                    }
                });
            } else {
                mediaBean.setShareIconHide(true);
            }
            // Needs mPlayerFragment, which initPlayer only creates when the Intent carried a bean.
            mPlayerFragment.setUp(mediaBean, fl_player);
            tv_views.setText(StringUtils.formatString(this, R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(mInfo.getData().getHits())));
            String category = mInfo.getData().getPrimaryCategoryName();
            if (TextUtils.isEmpty(category)) {
                tv_label_category.setVisibility(View.GONE);
            } else {
                tv_label_category.setVisibility(View.VISIBLE);
                tv_label_category.setText(category);
            }
            String tag = mInfo.getData().getVideoTagName();
            if (TextUtils.isEmpty(tag)) {
                tv_label_tag.setVisibility(View.GONE);
            } else {
                // Only the first comma-separated tag is shown, so "a,b" displays "a".
                String tagName = tag.split(",")[0];
                tv_label_tag.setVisibility(View.VISIBLE);
                tv_label_tag.setText(tagName);
            }
            if (mInfo.getData().isFavorite()) {
                iv_favorite.setImageResource(R.mipmap.icon_favorite_yellow);
            } else {
                iv_favorite.setImageResource(R.mipmap.video_content_favorite);
            }
            // Tabs are built only after mInfo is set, because the description page reads it while
            // being created.
            initTabView();
            //直播课件按钮
            String coursewareAddr = mInfo.getData().getCoursewareAddr();
            // The courseware button appears only when the details carry a courseware address;
            // otherwise both courseware icons keep their layout visibility.
            if (!TextUtils.isEmpty(coursewareAddr)) {
                initCoursewareView();
            }
        }
    }

    /**
     * 初始化直播课件逻辑
     */
    private void initCoursewareView() {
        iv_courseware.setVisibility(View.VISIBLE);
        iv_courseware_controller.setVisibility(View.VISIBLE);
        iv_courseware_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCoursewareIconShowStatus();
            }
        });
        iv_courseware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomVideoCoursewareDialog dialog = new CustomVideoCoursewareDialog(VideoLiveActivity.this, mInfo.getData().getCoursewareAddr());
                dialog.show();
            }
        });
    }

    private void initRedPacketView() {
        startRedPacketTimer();
        // The polling timer starts even when no packet can be claimed, so a later reply can still
        // show the icon. INVISIBLE, unlike GONE, keeps the icon's space, which matters because the
        // courseware toggle moves it by a fixed offset.
        if (mRedPacketData.getData().getRpId() > 0) {
            iv_redPacket.setVisibility(View.VISIBLE);
            iv_redPacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoUserManager.clickRedPacket(VideoLiveActivity.this, mRedPacketData);
                }
            });
        } else {
            iv_redPacket.setVisibility(View.INVISIBLE);
        }
    }

    private void hideRedPacketView() {
        // Stops the polling chain: with no packet, no further request is scheduled until something
        // calls postRedPacketInfo again.
        cancelRedPacketTimer();
        iv_redPacket.setVisibility(View.INVISIBLE);
    }

    private void changeCoursewareIconShowStatus() {
        if (mCoursewareAnim == null) {
            // Created once with equal start and end values; the real values are set on each toggle
            // from the icon's current Y.
            mCoursewareAnim = ObjectAnimator.ofFloat(iv_courseware, "Y", iv_courseware.getY(), iv_courseware.getY());
            mCoursewareAnim.setInterpolator(new DecelerateInterpolator());
            mCoursewareAnim.setDuration(200);
            mCoursewareAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isCoursewareExpand = !isCoursewareExpand;
                }
            });
        }

        // Taps are ignored while a slide is running. Because isCoursewareExpand only flips on
        // animation end, a second start before then would slide in the wrong direction.
        if (!mCoursewareAnim.isStarted()) {
            if (!isCoursewareExpand) {
                // Collapsed icons slide up by 58 dp and expanded ones slide back down by the same
                // amount. This works only because each slide starts from the current Y and fully
                // finishes.
                mCoursewareAnim.setFloatValues(iv_courseware.getY(), (iv_courseware.getY() - DensityUtils.dip2px(this, 58)));
            } else {
                mCoursewareAnim.setFloatValues(iv_courseware.getY(), (iv_courseware.getY() + DensityUtils.dip2px(this, 58)));
            }
            mCoursewareAnim.start();
            // The red packet icon moves with the courseware icon so the two do not overlap, but
            // only while a packet exists.
            if (mRedPacketData != null && mRedPacketData.getData() != null && mRedPacketData.getData().isHasRedPacket()) {
                changeRedPacketIconShowStatus();
            }
        }
    }

    private void changeRedPacketIconShowStatus() {
        if (mRedPacketAnim == null) {
            mRedPacketAnim = ObjectAnimator.ofFloat(iv_redPacket, "Y", iv_redPacket.getY(), iv_redPacket.getY());
            mRedPacketAnim.setInterpolator(new DecelerateInterpolator());
            mRedPacketAnim.setDuration(200);
        }
        if (!mRedPacketAnim.isStarted()) {
            // Runs right after the courseware slide starts, when isCoursewareExpand still holds
            // the old state, so both icons move in the same direction.
            if (!isCoursewareExpand) {
                mRedPacketAnim.setFloatValues(iv_redPacket.getY(), (iv_redPacket.getY() - DensityUtils.dip2px(this, 58)));
            } else {
                mRedPacketAnim.setFloatValues(iv_redPacket.getY(), (iv_redPacket.getY() + DensityUtils.dip2px(this, 58)));
            }
            mRedPacketAnim.start();
        }
    }

    private void initTabView() {
        mViewPager.setAdapter(new ViewPagerBaseAdapter(mTabList) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                // Each page is inflated on demand by position. The fallback TextView only covers
                // positions beyond the three known tabs.
                if (position == 0) {
                    view = dealOnePage();
                } else if (position == 1) {
                    view = dealTwoPage();
                } else if (position == 2) {
                    view = dealThreePage();
                } else {
                    view = new TextView(VideoLiveActivity.this);
                }
                container.addView(view);
                return view;
            }
        });
        // With three pages, keeping two off screen keeps all of them alive. Their creation code,
        // which issues requests and assigns mEditText and the refresh wraps, therefore does not
        // repeat on swipes.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 1.视频视图 大家说 View
     */
    private View dealOnePage() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_video_live_comments, mViewPager, false);

        CustomRefreshRecyclerView xRefreshView = (CustomRefreshRecyclerView) view.findViewById(R.id.refreshview);
        xRefreshView.setEmptyView(R.layout.layout_empty, R.id.hint_empty_text, getString(R.string.video_no_comment));
        mEditText = (EditText) view.findViewById(R.id.edt_video_comment);
        View tv_send = view.findViewById(R.id.tv_video_comment_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is sent, so input made only of spaces counts as empty and is
                // refused with a toast.
                String commentContent = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(commentContent)) {
                    MyToast.show(getString(R.string.video_comment_no_send_empty_msg));
                } else {
                    // The comment goes out with "0" as the second argument and this video's vno;
                    // the result returns in onCommentResponse.
                    VideoUserManager.putVideoComment(VideoLiveActivity.this,
                            new VideoCommentPostBean(commentContent, "0", mVideoTypeBean.getVno()), VideoLiveActivity.this);
                }
            }
        });
        mCommentsRefreshWrap = new CommentsRefreshWrap(mCommentsData);
        xRefreshView.setHolderWrap(mCommentsRefreshWrap);
        // The first page of comments is requested when this tab is created; the reply arrives in
        // onGetRemoteCommentsList.
        mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), mCommentsPageNo);
        return view;
    }

    /**
     * 2.视频视图 内容简介 View
     */
    private View dealTwoPage() {
        return initInfoWebView();
    }

    private View initInfoWebView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_preview_info, mViewPager, false);
        // Without details the page keeps its layout defaults and no web page is loaded; in
        // practice initTabView runs only after mInfo is set.
        if (mInfo != null) {
            TextView tv_info = (TextView) view.findViewById(R.id.tv_preview_info_abstract);
            tv_info.setText(mInfo.getData().getVideoAbstract());
            // Status 2, the value initPlayer treats as live, shows the live start time; other
            // videos hide that row.
            if (mInfo.getData().getVideoStatus() == VideoLaunchHelper.VideoType.VIDEO_STATUS_LIVING) {
                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_preview_live_start_time);
                tv_start_time.setText(DateTimeUtils.getTimeString(mInfo.getData().getLiveStartTime()));
            } else {
                view.findViewById(R.id.ll_live_start_time).setVisibility(View.GONE);
            }
            SystemWebView wvPopupWebView = (SystemWebView) view.findViewById(com.fendazo.base.R.id.wv_webview);
            // Replaces the inherited webViewEngine field with one bound to the web view inside
            // this tab.
            webViewEngine = new SystemWebViewEngine(this, wvPopupWebView, null, new JsBridgeImpl());
            ViewGroup webViewContainerLayout = (ViewGroup) view.findViewById(com.fendazo.base.R.id.layout_webview_container);
            webViewEngine.setViewContainer(webViewContainerLayout);
            webViewEngine.init();
            WebView webView = webViewEngine.getSystemWebView();
            // Not focusable, so the embedded page does not take focus from the comment field or
            // the pager.
            webView.setFocusable(false);
            String url = PageConfigHelper.getUrlByTag("fy_video_intro") + "?vno=" + mVideoTypeBean.getVno();
            webView.loadUrl(url);
        }
        return view;
    }

    /**
     * 3.视频视图 更多精彩 View
     */
    private View dealThreePage() {
        CustomRefreshRecyclerView xRefreshView = (CustomRefreshRecyclerView) LayoutInflater.from(this).inflate(R.layout.layout_video_live_similar, mViewPager, false);
        xRefreshView.setEmptyView(R.layout.layout_empty, R.id.hint_empty_text, getString(R.string.fg_error_empty));
        mSimilarRefreshWrap = new SimilarRefreshWrap(mSimilarData);
        xRefreshView.setHolderWrap(mSimilarRefreshWrap);
        // Requests the first page of similar videos when this tab is created; results arrive in
        // onGetRemoteSimilarList.
        mPresenter.requestRemoteVideoSimilar(mVideoTypeBean.getVno(), mSimilarPageNo);
        return xRefreshView;
    }

    @Override
    public void onRequestVideoInfoFailure(Object msg) {

    }

    @Override
    public void onGetRemoteCommentsList(VideoCommentsListBean data) {
        VideoCommentsListBean.DataBean dataBean = data.getData();
        // The page number in the reply becomes current. Page 1 replaces the list; a higher page
        // appends. For example, current 2, load-more asks for 3, the reply says 3, and its items
        // go after the existing ones.
        if (dataBean != null && mCommentsPageNo != 0) {
            mCommentsPageNo = dataBean.getPageNum();
            List<VideoCommentsListBean.DataBean.ListBean> list = dataBean.getList();
            if (list != null) {
                if (mCommentsPageNo > 1) {
                    mCommentsRefreshWrap.getProxy().insertRecyclerViewData(mCommentsData.size(), list);
                } else {
                    mCommentsData.clear();
                    mCommentsData.addAll(list);
                    mCommentsRefreshWrap.getProxy().notifyDataSetChanged();
                }
            }
        }
        // Always ends the pull or load indicator, even when the reply had no data.
        mCommentsRefreshWrap.stopRefreshAction(true);
    }

    @Override
    public void onRequestCommentsListFailure(Object msg) {
        mCommentsRefreshWrap.stopRefreshAction(false);
    }

    @Override
    public void onGetRemoteSimilarList(VideoListBean data) {
        VideoListBean.DataBean dataBean = data.getData();
        // Same paging rule as comments. A null list from the server still updates the page number
        // but changes no rows.
        if (dataBean != null && mSimilarPageNo != 0) {
            mSimilarPageNo = dataBean.getPageNum();
            List<VideoListBean.DataBean.ListBean> list = dataBean.getList();
            if (list != null) {
                if (mSimilarPageNo > 1) {
                    mSimilarRefreshWrap.getProxy().insertRecyclerViewData(mSimilarData.size(), list);
                } else {
                    mSimilarData.clear();
                    mSimilarData.addAll(list);
                    mSimilarRefreshWrap.getProxy().notifyDataSetChanged();
                }
            }
        }
        mSimilarRefreshWrap.stopRefreshAction(true);
    }

    @Override
    public void onRequestSimilarListFailure(Object msg) {
        mSimilarRefreshWrap.stopRefreshAction(false);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId) {
                case R.id.iv_favorite://视频收藏
                    // Before details arrive the favorite state is unknown, so the click is
                    // ignored.
                    if (mInfo != null) {
                        // The current flag decides the request: add when not favorite, delete when
                        // favorite. Each reply updates the icon and the flag.
                        if (!mInfo.getData().isFavorite()) {
                            Map<String, String> map = new HashMap();
                            map.put("vno", mVideoTypeBean.getVno());
                            VideoUserManager.putVideoFavorite(VideoLiveActivity.this, map, VideoLiveActivity.this);
                        } else {
                            VideoUserManager.postVideoFavoriteDelete(mVideoTypeBean.getVno(), null, VideoLiveActivity.this);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onFavoriteResponse(boolean isSuccess, Object msg) {
        if (isSuccess) {
            iv_favorite.setImageResource(R.mipmap.icon_favorite_yellow);
            // Keeps mInfo's flag matching the icon, so the next tap sends a delete.
            mInfo.getData().setFavorite(true);
        } else {
            MyToast.show(getString(R.string.video_favorite_failure));
        }
    }

    @Override
    public void onResponseDeleteFavorite(boolean isSuccess, VideoListBean.DataBean.ListBean item, Object msg) {
        if (isSuccess) {
            iv_favorite.setImageResource(R.mipmap.video_content_favorite);
            mInfo.getData().setFavorite(false);
        } else {
            // On failure the icon is set back to the favorite look, because the item is still a
            // favorite.
            iv_favorite.setImageResource(R.mipmap.icon_favorite_yellow);
            MyToast.show(getString(R.string.video_favorite_delete_failure));
        }
    }

    @Override
    public void onCommentResponse(boolean isSuccess, Object msg) {
        if (isSuccess) {
            MyToast.show(getString(R.string.video_comment_send_ok));
            // Starts a refresh of the comment list so the new comment is fetched; then clears the
            // input and closes the keyboard.
            mCommentsRefreshWrap.getProxy().startRefresh();
            mEditText.setText("");
            SoftInputUtils.forcedHide(this, mEditText);
        } else {
            // On failure the message from the callback is shown as is.
            MyToast.show(msg.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs VideoLikeManager's like task each time the screen pauses; likes tapped in the
        // comment list are handled by VideoLikeManager.syncLikes.
        VideoLikeManager.executeLikeTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this activity for another video: re-reads the bean, replaces the player, and
        // reloads details, which also rebuilds the tabs.
        doIntentData(intent);
        mCommentsPageNo = 1;
        mSimilarPageNo = 1;
        mCommentsData.clear();
        mSimilarData.clear();
        if (mCommentsRefreshWrap != null) {
            mCommentsRefreshWrap.getProxy().notifyDataSetChanged();
        }
        if (mSimilarRefreshWrap != null) {
            mSimilarRefreshWrap.getProxy().notifyDataSetChanged();
        }
        initPlayer();
        initData();
    }

    /**
     * Supplies layout, binding and paging callbacks for the comments list; rows come from
     * mCommentsData.
     */
    private class CommentsRefreshWrap extends XRefreshHolderWrap<VideoCommentsListBean.DataBean.ListBean> {

        private CommentsRefreshWrap(List<VideoCommentsListBean.DataBean.ListBean> showItems) {
            super(showItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_live_comment;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, final VideoCommentsListBean.DataBean.ListBean showItem, int position) {
            ImageView iv_avatar = (ImageView) holder.getSubViewById(R.id.iv_live_avatar);
            TextView tv_name = (TextView) holder.getSubViewById(R.id.tv_live_name);
            TextView tv_date = (TextView) holder.getSubViewById(R.id.tv_live_date);
            final CustomDrawableTextView tv_likes = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_live_likes);
            TextView tv_comments = (TextView) holder.getSubViewById(R.id.tv_live_comments_contents);
            Glide.with(ApplicationContext.getContext()).load(ImageUtils.formatImageUrl(showItem.getCommentUserAvatar(), "!SQ250")).error(R.mipmap.avatar).into(iv_avatar);
            tv_name.setText(showItem.getCommentUserName());
            tv_date.setText(DateTimeUtils.getTimeString(showItem.getCommentTime()));
            tv_likes.setText(String.valueOf(showItem.getLikeCount()));
            // On bind, false only syncs the like view with the item; on tap, true passes the tap
            // to VideoLikeManager.
            VideoLikeManager.syncLikes(showItem, tv_likes, false);
            tv_comments.setText(showItem.getContent());
            tv_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoLikeManager.syncLikes(showItem, tv_likes, true);
                }
            });
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            super.onRefresh(isPullDown);
            // Pull-to-refresh restarts at page 1; the reply then replaces the whole list.
            mCommentsPageNo = 1;
            mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), mCommentsPageNo);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            // Does not change mCommentsPageNo here; it is updated from the reply, so a failed
            // load-more leaves the current page in place.
            mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), mCommentsPageNo + 1);
        }
    }

    /**
     * Same paging scheme as CommentsRefreshWrap, for the similar-videos list; tapping a row opens
     * that video.
     */
    private class SimilarRefreshWrap extends XRefreshHolderWrap<VideoListBean.DataBean.ListBean> {

        private SimilarRefreshWrap(List<VideoListBean.DataBean.ListBean> showItems) {
            super(showItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_video_live_similar;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, final VideoListBean.DataBean.ListBean showItem, int position) {
            ImageView similar = (ImageView) holder.getSubViewById(R.id.iv_live_similar);
            TextView tv_title = (TextView) holder.getSubViewById(R.id.tv_live_similar_title);
            Context context = ApplicationContext.getContext();
            Glide.with(context).load(ImageUtils.formatImageUrl(showItem.getCoverImageUrl(), "!PD450"))
                    .transform(new CornersTransform(context, StyleUtils.dp2px(context, 7)))
                    .error(R.drawable.pic_load_failure_shape).into(similar);
            tv_title.setText(showItem.getTitle());
            TextView tv_views = (TextView) holder.getSubViewById(R.id.tv_live_similar_views);
            tv_views.setText(StringUtils.formatString(VideoLiveActivity.this, R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(showItem.getHits())));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tapped video from its vno, scene type and status through
                    // VideoLaunchHelper. When that reaches this activity again, onNewIntent
                    // reloads it.
                    VideoLaunchHelper.goDetails(VideoLiveActivity.this, new VideoLaunchHelper.VideoTypeBean(showItem.getVno(), showItem.getSceneType(), showItem.getVideoStatus()));
                }
            });
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            super.onRefresh(isPullDown);
            mSimilarPageNo = 1;
            mPresenter.requestRemoteVideoSimilar(mVideoTypeBean.getVno(), mSimilarPageNo);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            mPresenter.requestRemoteVideoSimilar(mVideoTypeBean.getVno(), mSimilarPageNo + 1);
        }
    }

    @Override
    public void onGetRedPacketInfoSuccess(VideoRedPacketBean redPacketBean) {
        mRedPacketData = redPacketBean;
        VideoRedPacketBean.DataBean data = redPacketBean.getData();
        // A missing data object counts as no packet: the icon is hidden and polling stops.
        if (data != null && data.isHasRedPacket()) {
            initRedPacketView();
        } else {
            hideRedPacketView();
        }
    }

    @Override
    public void onGetRedPacketInfoFailure(Object msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending poll so no request is scheduled after the screen is gone.
        cancelRedPacketTimer();
    }


    //红包定时器，定时获取红包
    private Timer RED_PACKET_TIMER;
    /**
     * The task set on RED_PACKET_TIMER; each scheduling replaces both fields.
     */
    private RedPacketTimerTask mRedPacketTimerTask;

    /**
     * 开始红包定时获取
     */
    protected void startRedPacketTimer() {
        // Any earlier timer is cancelled first, so only one poll is ever pending. The schedule is
        // one-shot: with an interval of 30, the next request fires once after 30000 ms, and its
        // reply schedules the one after.
        cancelRedPacketTimer();
        int interval = mRedPacketData.getData().getInterval();
        // An interval of zero or less schedules nothing, which ends the polling chain.
        if (interval > 0) {
            RED_PACKET_TIMER = new Timer();
            mRedPacketTimerTask = new RedPacketTimerTask();
            RED_PACKET_TIMER.schedule(mRedPacketTimerTask, interval * 1000);
        }
    }

    /**
     * 取消红包的timer、task
     */
    private void cancelRedPacketTimer() {
        if (RED_PACKET_TIMER != null) {
            // Timer.cancel drops pending tasks and ends the timer's thread; cancelling the task as
            // well covers a task still held here.
            RED_PACKET_TIMER.cancel();
        }
        if (mRedPacketTimerTask != null) {
            mRedPacketTimerTask.cancel();
        }
    }

    /**
     * Runs on the Timer's background thread, not the UI thread.
     */
    public class RedPacketTimerTask extends TimerTask {
        @Override
        public void run() {
            // Skips the request once the activity is destroyed, in case the task fires during
            // teardown.
            if (!isDestroyed()) {
                VideoUserManager.postRedPacketInfo(mVideoTypeBean.getVno(), VideoLiveActivity.this);
            }
        }
    }
}
