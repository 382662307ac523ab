/*
 * Runs the short-video detail screen: a player fragment at the top and a scrolling list of similar
 * videos whose header shows the title, tag, expandable overview and a two-comment preview. A
 * slide-in panel shows the full comment list. initView builds the views, then initData asks the
 * presenter for video info, comment page 1 and similar page 1. Each reply comes back through an
 * on* callback, which fills the matching views. The comment preview and the full comment list
 * share one comment list, so a reply updates both. Favorite, comment-post and like actions go
 * through VideoUserManager and VideoLikeManager, and their results come back to the
 * IVideoFavoriteApi and IVideoCommentApi callbacks. The download icon hands a downloadable video
 * to DownloadBreakpointManager.
 */
package com.fendazo.app.onair.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.holder.XRefreshHolderWrap;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.bumptech.glide.Glide;
import com.solrovio.fendazo_widget_player.utils.MediaBean;
import com.solrovio.fendazo_widget_player.view.BasePlayerFragment;
import com.solrovio.fendazo_widget_player.view.MyVideoPlayerFragment;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoCommentPostBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoWatchHistoryPostBean;
import com.fendazo.app.onair.presenter.PVideoShortActivity;
import com.fendazo.app.onair.user.VideoLikeManager;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.app.onair.user.userservice.IVideoCommentApi;
import com.fendazo.app.onair.user.userservice.IVideoFavoriteApi;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.app.onair.utils.VideoUtils;
import com.fendazo.app.onair.view.CustomVideoShortCommentWriteDialog;
import com.fendazo.app.widget.CustomOverFlowedTextView;
import com.fendazo.app.widget.glide.CornersTransform;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownState;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBean;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBreakpointManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.DensityUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.widget.CustomDrawableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//短视频详情页
public class VideoShortActivity extends BaseNativeActivity implements IVideoShortActivity, IVideoFavoriteApi, IVideoCommentApi {
    /**
     * Read from the launch intent in doIntentData; its vno is the key for every presenter request,
     * history post, favorite call and comment post.
     */
    private VideoLaunchHelper.VideoTypeBean mVideoTypeBean;
    private PVideoShortActivity mPresenter;
    private MyVideoPlayerFragment mPlayerFragment;
    private FrameLayout mFrameLayout_player;
    private ImageView iv_down;
    private TextView tv_views;
    private ImageView iv_favorite;
    /**
     * Stays null until onGetRemoteVideoInfo runs, so the favorite and download clicks do nothing
     * before then; the favorite responses write the new state back into it.
     */
    private VideoInfoBean mInfo;
    private TextView tv_label_category;
    private TextView tv_label_tag;

    private CustomOverFlowedTextView tv_overview_content;
    private ImageView iv_overview_content_extensible_icon;
    private TextView tv_overview_title;
    private TextView tv_overview_tag;


    private LinearLayout ll_comments_group;
    private TextView tv_comment_count;
    /**
     * This same list instance backs the two-item header preview and MyCommentXRefreshHolderWrap,
     * so clearing or adding items changes both views.
     */
    private List<VideoCommentsListBean.DataBean.ListBean> mCommentsData = new ArrayList<>();
    /**
     * Holds the last page number the server reported; comment load-more asks for this value plus
     * one.
     */
    private int mCommentsPageNo = 1;
    /**
     * The total reported by the server, shown in the comment count label; it is not derived from
     * mCommentsData.size().
     */
    private int mCommentsTotal;
    private LinearLayout ll_comments_all_group;
    /**
     * Read by both bindComments_group and MyCommentXRefreshHolderWrap.onBindView to choose between
     * syncLikes and setLikes.
     */
    private boolean mCommentsDataIsRefresh; //刷新操作置为true，单页加载不刷新
    /**
     * Built lazily on the first expand in changeCommentGroupStatus; while it is null,
     * onGetRemoteCommentsList updates only the header preview.
     */
    private CustomRefreshRecyclerView mComments_all_refreshView;
    private MyCommentXRefreshHolderWrap mCommentHolderWrap;

    private View tv_similar_group_title;

    private CustomRefreshRecyclerView mRefreshRecyclerView;
    private MySimilarXRefreshHolderWrap mSimilarHolderWrap;
    private List<VideoListBean.DataBean.ListBean> mSimilarData = new ArrayList<>();
    /**
     * Stays 0 until the first similar response; similar load-more asks for this value plus one.
     */
    private int mSimilarPageNo;

    /**
     * Created on first use in showWriteDialog, reused afterwards, and released in onDestroy.
     */
    private CustomVideoShortCommentWriteDialog mWriteDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_short;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the presenter and player listener are used, because every later call
        // reads mVideoTypeBean.getVno().
        doIntentData(getIntent());
        mPresenter = new PVideoShortActivity(this);
        mFrameLayout_player = findViewById(R.id.fl_short_preview);
        mPlayerFragment = new MyVideoPlayerFragment();
        // The third history argument is a playback position: start and completion record 0, while
        // stop and error record length / 1000, so 95500 becomes 95. This matches the * 1000
        // applied to getWatchSeekTime in onGetRemoteVideoInfo.
        mPlayerFragment.setOnPlayerStatusChangeListener(new BasePlayerFragment.OnPlayerStatusChangeListener() {
            @Override
            public void onStart() {
                super.onStart();
                // A hit is posted on every start event the fragment reports, together with a
                // history entry at position 0.
                mPresenter.postVideoHits(mVideoTypeBean.getVno());
                mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(mVideoTypeBean.getVno(), 0, 0L));
            }

            @Override
            public void onError(long length) {
                super.onError(length);
                mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(mVideoTypeBean.getVno(), 0, length / 1000));
            }

            @Override
            public void onStop(long length) {
                super.onStop(length);
                mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(mVideoTypeBean.getVno(), 0, length / 1000));
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mPresenter.putVideoUserHistory(new VideoWatchHistoryPostBean(mVideoTypeBean.getVno(), 0, 0L));
            }
        });
        // The fragment fills fl_short_preview; setUp in onGetRemoteVideoInfo later hands it the
        // same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_short_preview, mPlayerFragment).commit();

        iv_down = findViewById(R.id.iv_short_down);
        tv_views = findViewById(R.id.tv_short_views);
        iv_favorite = findViewById(R.id.iv_favorite);
        tv_label_category = findViewById(R.id.tv_label_category);
        tv_label_tag = findViewById(R.id.tv_label_tag);

        iv_down.setOnClickListener(mOnClickListener);
        iv_favorite.setOnClickListener(mOnClickListener);

        mRefreshRecyclerView = findViewById(R.id.short_refreshview);
        mSimilarHolderWrap = new MySimilarXRefreshHolderWrap(mSimilarData);
        mRefreshRecyclerView.setHolderWrap(mSimilarHolderWrap);
        // Attaching the header here means the overview, comment preview and similar title scroll
        // with the similar list. It also fills the tv_overview_* and ll_comments_group fields that
        // the data callbacks write to.
        mSimilarHolderWrap.getProxy().setRecyclerHeaderView(getSimilarHeaderView(mRefreshRecyclerView));
        // The full-comment panel; it is only wired up when changeCommentGroupStatus first runs.
        ll_comments_all_group = findViewById(R.id.ll_video_short_comment_all_group);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mVideoTypeBean == null) {
            return;
        }
        // The three requests are independent and their callbacks may arrive in any order. Comments
        // and similar ask for page 1, so their callbacks treat the replies as a full refresh.
        mPresenter.requestRemoteVideoInfo(mVideoTypeBean.getVno());
        mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), 1);
        mPresenter.requestRemoteVideoSimilar(mVideoTypeBean.getVno(), 1);
    }

    private void doIntentData(Intent i) {
        // Accepts only a VideoLaunchHelper.VideoTypeBean under this key; anything else shows a
        // toast and finishes the activity.
        Serializable seria = i.getSerializableExtra("key_video_details_bean");
        if (seria != null && seria instanceof VideoLaunchHelper.VideoTypeBean) {
            mVideoTypeBean = (VideoLaunchHelper.VideoTypeBean) seria;
        } else {
            MyToast.show("视频打开异常，请稍后再试");
            finish();
        }
    }

    //超长文本内容的收缩展开
    private void overFlowedTVSetContent(String content) {
        tv_overview_content.setText(content);
        // Uses the same arguments that changeExpandState takes in the click handler. The toggle
        // icon appears only when this check reports overflow, and it starts as the expand icon.
        boolean isOverFlowed = tv_overview_content.isOverFlowed(1, DensityUtils.dip2px(this, 15));
        if (isOverFlowed) {
            iv_overview_content_extensible_icon.setVisibility(View.VISIBLE);
            iv_overview_content_extensible_icon.setImageResource(R.mipmap.video_short_overview_expand_icon);
        } else {
            iv_overview_content_extensible_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with the list as parent so layout params resolve, but with attachToRoot false
     * because the adapter proxy attaches the header. It stores the header's subviews in fields and
     * routes their clicks to mOnClickListener.
     */
    private View getSimilarHeaderView(CustomRefreshRecyclerView mRefreshRecyclerView) {
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.layout_video_short_refresh_header, mRefreshRecyclerView, false);
        tv_overview_title = headerView.findViewById(R.id.tv_short_overview_title);
        tv_overview_tag = headerView.findViewById(R.id.tv_short_overview_tag);
        tv_overview_content = headerView.findViewById(R.id.tv_short_overview_content);
        iv_overview_content_extensible_icon = headerView.findViewById(R.id.iv_short_overview_content_expand_icon);
        iv_overview_content_extensible_icon.setOnClickListener(mOnClickListener);

        ll_comments_group = headerView.findViewById(R.id.ll_short_comments_group);
        tv_comment_count = headerView.findViewById(R.id.tv_short_comments_all);
        tv_comment_count.setOnClickListener(mOnClickListener);
        headerView.findViewById(R.id.tv_short_comments_write).setOnClickListener(mOnClickListener);
        tv_similar_group_title = headerView.findViewById(R.id.tv_short_similar_title);
        return headerView;
    }

    //仅显示2条评论
    private void bindComments_group() {
        // Clearing first keeps repeated calls (each page-1 reply, each panel close) from stacking
        // rows.
        ll_comments_group.removeAllViews();
        final int size = mCommentsData.size();
        // The label shows the server total, not the number of rows shown; with a total of 23 it
        // still shows 23 while two rows appear.
        tv_comment_count.setText(StringUtils.formatString(this
                , R.string.video_short_comment_count, mCommentsTotal));
        if (size > 0) {
            // Shows at most the first two items: a size of 5 binds indices 0 and 1, and a size of
            // 1 binds only index 0.
            for (int i = 0; i < Math.min(2, size); i++) {
                final VideoCommentsListBean.DataBean.ListBean showItem = mCommentsData.get(i);
                View item = LayoutInflater.from(this).inflate(R.layout.item_short_comments, null, false);
                ((TextView) item.findViewById(R.id.tv_comments_name)).setText(showItem.getCommentUserName());
                ((TextView) item.findViewById(R.id.tv_comments_date))
                        .setText(DateTimeUtils.getTimeString(showItem.getCommentTime()));
                ((TextView) item.findViewById(R.id.tv_comments_content)).setText(showItem.getContent());
                final CustomDrawableTextView tv_likes = item.findViewById(R.id.tv_comments_like);
                //上拉加载时，不同步数据
                if (mCommentsDataIsRefresh) {
                    // Passes false here and true in the click listener below, so only a tap on the
                    // like view passes true.
                    VideoLikeManager.syncLikes(showItem, tv_likes, false);
                } else {
                    VideoLikeManager.setLikes(showItem, tv_likes);
                }
                tv_likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoLikeManager.syncLikes(showItem, tv_likes, true);
                    }
                });
                ll_comments_group.addView(item);
            }
        } else {
            // Shown when the shared list is empty, in place of comment rows.
            ll_comments_group.addView(getTextView("暂无跟帖"));
        }
        mCommentsDataIsRefresh = false; //已通知数据更新，置为false
    }

    /**
     * Builds a plain placeholder label with a 10dp start margin.
     */
    private TextView getTextView(String str) {
        TextView tv = new TextView(this);
        tv.setText(str);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(DensityUtils.dip2px(this, 10));
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * The first call does one-time setup, keyed on mComments_all_refreshView being null: the write
     * and close buttons, the empty view, the adapter over mCommentsData and its header. Later
     * calls only notify the adapter to rebind from the shared list. Both paths then run the show
     * or hide animation.
     */
    private void changeCommentGroupStatus(final boolean isExpand) {
        if (mComments_all_refreshView == null) {
            ll_comments_all_group.findViewById(R.id.tv_short_comments_write_all)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWriteDialog();
                        }
                    });
            findViewById(R.id.iv_video_short_comment_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing runs bindComments_group through setCommentViewAnimation(false), so
                    // the preview picks up comments loaded in the panel before the flag is cleared
                    // here.
                    changeCommentGroupStatus(false);
                    mCommentsDataIsRefresh = false;
                }
            });
            mComments_all_refreshView = findViewById(R.id.refreshview_short_comments);
            // Given the same mCommentsData list as the header preview, so no copy is made.
            mCommentHolderWrap = new MyCommentXRefreshHolderWrap(mCommentsData);
            // Shows the no-comment hint when the shared list is empty.
            mComments_all_refreshView.setEmptyView(R.layout.layout_empty, R.id.hint_empty_text,
                    getString(R.string.video_no_comment));
            mComments_all_refreshView.setHolderWrap(mCommentHolderWrap);
            View headerView = getHeaderView();
            mCommentHolderWrap.getProxy().setRecyclerHeaderView(headerView);
        } else {
            mCommentHolderWrap.getProxy().notifyDataSetChanged();
        }
        setCommentViewAnimation(isExpand);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only on finish, so it also fires when another detail screen is
        // opened on top.
        VideoLikeManager.executeLikeTask();
    }

    /**
     * The dialog is made once. Each send posts the text with the current vno and an empty second
     * field, and the result arrives in onCommentResponse.
     */
    private void showWriteDialog() {
        if (mWriteDialog == null) {
            mWriteDialog = new CustomVideoShortCommentWriteDialog(this);
            mWriteDialog.setOnDialogActionListener(new CustomVideoShortCommentWriteDialog.OnDialogActionListener() {
                @Override
                public void onCommentSendClick(String content) {
                    // The activity is passed as the IVideoCommentApi callback, so posting from
                    // either the header or the panel ends up in onCommentResponse.
                    VideoUserManager.putVideoComment(VideoShortActivity.this
                            , new VideoCommentPostBean(content, "", mVideoTypeBean.getVno()), VideoShortActivity.this);
                }
            });
        }
        mWriteDialog.show();
    }

    //评论区视图的显示隐藏动画
    private void setCommentViewAnimation(final boolean isExpand) {
        Animation animation;
        // When expanding, the panel is made visible before the enter animation so the animation is
        // seen. When collapsing, the preview is rebound first and the panel is hidden only in
        // onAnimationEnd, so the exit animation plays fully.
        if (isExpand) {
            animation = AnimationUtils.loadAnimation(this, R.anim.video_comment_enter);
            ll_comments_all_group.setVisibility(View.VISIBLE);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.video_comment_exit);
            bindComments_group();
        }

        ll_comments_all_group.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isExpand) {
                    ll_comments_all_group.setVisibility(View.GONE);
                }
                // Clears the finished animation so that its final transform is not left applied to
                // the panel.
                ll_comments_all_group.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Header for the full comment list, inflated without a parent because the adapter proxy
     * attaches it.
     */
    private View getHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.item_short_comment_header, null, false);
    }

    /**
     * One shared handler for the player-area icons and the similar-list header; it dispatches on
     * the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_short_down) {
                if (mInfo != null && mInfo.getData().isCanDownload()) {
                    // Downloaded into the breakpoint cache, where the cache screen lists it once finished.
                    DownloadBreakpointManager.start(VideoShortActivity.this, null, new DownloadBean(mInfo.getData().getTitle()
                            , mInfo.getData().getVideoUrl(), mInfo.getData().getVno(), DownState.DOWNING.getState()));
                }

            } else if (id == R.id.iv_favorite) {
                //视频信息未加载完成时不处理
                if (mInfo == null) {
                    return;
                }
                // The current flag decides between add and delete. The flag and icon change only
                // when onFavoriteResponse or onResponseDeleteFavorite reports the result.
                boolean isFavorites = mInfo.getData().isFavorite();
                if (!isFavorites) {
                    Map<String, String> postParams = new HashMap<>();
                    postParams.put("vno", mVideoTypeBean.getVno());
                    VideoUserManager.putVideoFavorite(VideoShortActivity.this, postParams, VideoShortActivity.this);
                } else {
                    VideoUserManager.postVideoFavoriteDelete(mVideoTypeBean.getVno(), null, VideoShortActivity.this);
                }

            } else if (id == R.id.tv_short_user_subscribe) {
                MyToast.show("订阅");
            } else if (id == R.id.iv_short_overview_content_expand_icon) {
                // changeExpandState returns the new state: true swaps in the shrink icon, and
                // false restores the expand icon.
                boolean isExpand = tv_overview_content.changeExpandState(1, DensityUtils.dip2px(VideoShortActivity.this, 15));
                if (isExpand) {
                    iv_overview_content_extensible_icon.setImageResource(R.mipmap.video_short_overview_shrink_icon);
                } else {
                    iv_overview_content_extensible_icon.setImageResource(R.mipmap.video_short_overview_expand_icon);
                }
            } else if (id == R.id.tv_short_comments_all) {
                // Opens the full comment panel; the first open also builds it.
                changeCommentGroupStatus(true);
            } else if (id == R.id.tv_short_comments_write) {
                showWriteDialog();
            }
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces mVideoTypeBean, then all three requests are sent again at page
        // 1, so their callbacks replace the old lists.
        doIntentData(intent);
        initData();
    }

    @Override
    public void onBackPressed() {
        // The player fragment may consume back first; only when it does not, or when there is no
        // fragment, does the default back handling run.
        if (mPlayerFragment == null || !mPlayerFragment.isInterceptBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWriteDialog != null) {
            mWriteDialog.destroy();
        }
    }

    @Override
    public void onGetRemoteVideoInfo(VideoInfoBean bean) {
        mInfo = bean;
        MediaBean mediaBean = new MediaBean(mInfo.getData().getTitle(), mInfo.getData().getVideoUrl(),
                mVideoTypeBean.isLive() ? MediaBean.MediaType.LIVE : MediaBean.MediaType.VIDEO);
        mediaBean.setCurrentPosition(mInfo.getData().getWatchSeekTime() * 1000);
        // Sharable videos get a share handler, and the others have the share icon hidden.
        if (mInfo.getData().isCanBeShare()) {
            mediaBean.setOnClickActionListener(new MediaBean.OnClickActionListener() {
                @Override
                public void onClickShareIcon() {
                    // The link is the configured page for this tag followed by ?vno=, so a vno of
                    // abc gives that page plus ?vno=abc.
                    String url = PageConfigHelper.getUrlByTag("fy_video_play") + "?vno=" + mVideoTypeBean.getVno();
                    VideoUserManager.share(VideoShortActivity.this, mInfo.getData().getCoverImageUrl()
                            , mInfo.getData().getTitle(), mInfo.getData().getVideoAbstract(), url);
                }
            });
        } else {
            mediaBean.setShareIconHide(true);
        }
        mPlayerFragment.setUp(mediaBean, mFrameLayout_player);
        iv_favorite.setImageResource(mInfo.getData().isFavorite()
                ? R.mipmap.icon_favorite_yellow : R.mipmap.video_content_favorite);

        tv_views.setText(StringUtils.formatString(this
                , R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(mInfo.getData().getHits())));
        // An empty category hides its label rather than leaving a blank chip.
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
            tv_overview_tag.setVisibility(View.GONE);
        } else {
            // Only the first comma-separated tag is shown in both places: "news,finance" becomes
            // "news". An empty tag hides both labels.
            String[] array = tag.split(",");
            tag = array[0];
            tv_label_tag.setVisibility(View.VISIBLE);
            tv_overview_tag.setVisibility(View.VISIBLE);
            tv_overview_tag.setText(tag);
            tv_label_tag.setText(tag);
        }
        tv_overview_title.setText(mInfo.getData().getTitle());
        // Setting the text also decides whether the expand icon is shown.
        overFlowedTVSetContent(mInfo.getData().getVideoContent());
    }

    @Override
    public void onRequestVideoInfoFailure(Object obj) {
    }

    @Override
    public void onGetRemoteCommentsList(VideoCommentsListBean mCommentsBean) {
        //更新数据
        List<VideoCommentsListBean.DataBean.ListBean> list = null;
        VideoCommentsListBean.DataBean dataBean = mCommentsBean.getData();
        if (dataBean != null && mCommentsPageNo != 0) {
            mCommentsTotal = dataBean.getTotal();
            // The reported page number becomes the base for the next load-more, so a page-2 reply
            // makes the next request ask for page 3.
            mCommentsPageNo = dataBean.getPageNum();
            list = dataBean.getList();
            if (mCommentsPageNo == 1 && list != null) {
                //仅刷新获取到全部评论时，更新mCommentsData
                mCommentsData.clear();
                mCommentsData.addAll(list);
                //评论列表通知数据改变，以及同步点赞情况
                mCommentsDataIsRefresh = true;
                bindComments_group();
            }
        }
        //当前全部评论列表已创建
        if (mComments_all_refreshView != null && list != null) {
            // Pages after the first never touch the header preview, which keeps showing the first
            // two items of page 1.
            if (mCommentsPageNo > 1) { //上拉加载时，仅添加新数据
                mCommentHolderWrap.getProxy().insertRecyclerViewData(mCommentsData.size(), list);
            } else if (mCommentsPageNo == 1) {
                mCommentsData.clear();
                mCommentsData.addAll(list);
                mCommentsDataIsRefresh = true; //下拉刷新时，同步点赞数据
                mCommentHolderWrap.getProxy().notifyDataSetChanged();
            }
            mCommentHolderWrap.stopRefreshAction(true);
        }
    }

    @Override
    public void onRequestCommentsListFailure(Object obj) {
        // The comment list's refresh indicator exists only after the panel has been built, so
        // nothing happens before that.
        if (mCommentHolderWrap != null)
            mCommentHolderWrap.stopRefreshAction(false);
    }

    @Override
    public void onGetRemoteSimilarList(VideoListBean bean) {
        VideoListBean.DataBean data = bean.getData();
        if (data == null || data.getPageNum() <= 0) { //无效视频
            mSimilarHolderWrap.stopRefreshAction(true);
            return;
        }

        List<VideoListBean.DataBean.ListBean> list = data.getList();
        if (list == null) { //网络数据空错误
            mSimilarHolderWrap.stopRefreshAction(true);
        } else {
            // The similar title is hidden only when nothing has been loaded and this page is also
            // empty; if a later page is empty, the title stays.
            if (mSimilarData.size() == 0 && list.size() == 0) { //全部空结果
                tv_similar_group_title.setVisibility(View.GONE);
            } else {
                tv_similar_group_title.setVisibility(View.VISIBLE);
            }
            mSimilarPageNo = data.getPageNum();
            if (mSimilarPageNo == 1) {
                mSimilarData.clear();
                mSimilarData.addAll(bean.getData().getList());
                mSimilarHolderWrap.getProxy().notifyDataSetChanged();
            } else {
                mSimilarHolderWrap.getProxy().insertRecyclerViewData(mSimilarData.size(), data.getList());
                mSimilarHolderWrap.stopRefreshAction(true);
            }
        }
    }

    @Override
    public void onRequestSimilarListFailure(Object obj) {
        // Passes false, unlike the success paths, which pass true.
        mSimilarHolderWrap.stopRefreshAction(false);
    }

    @Override
    public void onFavoriteResponse(boolean isSuccess, Object obj) {
        if (isSuccess) {
            iv_favorite.setImageResource(R.mipmap.icon_favorite_yellow);
            mInfo.getData().setFavorite(true);
        } else {
            MyToast.show(getString(R.string.video_favorite_failure));
        }
    }

    @Override
    public void onResponseDeleteFavorite(boolean isSuccess, VideoListBean.DataBean.ListBean item, Object obj) {
        if (isSuccess) {
            iv_favorite.setImageResource(R.mipmap.video_content_favorite);
            mInfo.getData().setFavorite(false);
        } else {
            iv_favorite.setImageResource(R.mipmap.icon_favorite_yellow);
            MyToast.show(getString(R.string.video_favorite_delete_failure));
        }
    }

    @Override
    public void onCommentResponse(boolean isSuccess, Object content) {
        if (isSuccess) {
            MyToast.show(getString(R.string.video_comment_send_ok));
            if (mWriteDialog != null) {
                mWriteDialog.clearEditText();
                mWriteDialog.dismiss();
            }
            mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), 1);
        } else {
            MyToast.show(content.toString());
        }
    }

    /**
     * Adapter binding for the similar-video list; it reads and appends to mSimilarData.
     */
    public class MySimilarXRefreshHolderWrap extends XRefreshHolderWrap<VideoListBean.DataBean.ListBean> {

        private MySimilarXRefreshHolderWrap(List<VideoListBean.DataBean.ListBean> mShowItems) {
            super(mShowItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_video_short_similar;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder
                , final VideoListBean.DataBean.ListBean showItem, int position) {
            ImageView iv = (ImageView) holder.getSubViewById(R.id.iv_short_similar);
            // The cover URL goes through ImageUtils.formatImageUrl with a fixed suffix, and the
            // image is drawn with 3dp rounded corners.
            Glide.with(VideoShortActivity.this)
                    .load(ImageUtils.formatImageUrl(showItem.getCoverImageUrl(), "!PD450"))
                    .transform(new CornersTransform(VideoShortActivity.this,
                            StyleUtils.dp2px(VideoShortActivity.this, 3))).into(iv);
            ((TextView) holder.getSubViewById(R.id.tv_short_similar_views))
                    .setText(StringUtils.formatString(VideoShortActivity.this
                            , R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(showItem.getHits())));
            ((TextView) holder.getSubViewById(R.id.tv_short_similar_title)).setText(showItem.getTitle());
            //标签可能多个，只显示其中之一
            TextView tv_tag = (TextView) holder.getSubViewById(R.id.tv_short_similar_tag);
            String tag = showItem.getVideoTagName();
            if (TextUtils.isEmpty(tag)) {
                tv_tag.setVisibility(View.GONE);
            } else {
                String[] array = tag.split(",");
                tag = array[0];
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(StringUtils.formatString(VideoShortActivity.this
                        , R.string.video_short_similar_category, tag));
            }
            // Tapping an item opens its detail page with that item's vno, scene type and status.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoLaunchHelper.goDetails(VideoShortActivity.this
                            , new VideoLaunchHelper.VideoTypeBean(showItem.getVno(), showItem.getSceneType(), showItem.getVideoStatus()));
                }
            });
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            if (mPresenter != null) {
                // Asks for the page after the last one received; the reply is appended in
                // onGetRemoteSimilarList.
                mPresenter.requestRemoteVideoSimilar(mVideoTypeBean.getVno(), mSimilarPageNo + 1);
            }
        }

    }

    /**
     * Binds rows of the full comment panel with the same row layout and like handling as the
     * two-item preview in bindComments_group.
     */
    public class MyCommentXRefreshHolderWrap extends XRefreshHolderWrap<VideoCommentsListBean.DataBean.ListBean> {

        private MyCommentXRefreshHolderWrap(List<VideoCommentsListBean.DataBean.ListBean> mShowItems) {
            super(mShowItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_short_comments;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder
                , final VideoCommentsListBean.DataBean.ListBean showItem, int position) {
            ((TextView) holder.getSubViewById(R.id.tv_comments_name)).setText(showItem.getCommentUserName());
            ((TextView) holder.getSubViewById(R.id.tv_comments_date))
                    .setText(DateTimeUtils.getTimeString(showItem.getCommentTime()));
            ((TextView) holder.getSubViewById(R.id.tv_comments_content)).setText(showItem.getContent());
            final CustomDrawableTextView tv_likes = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_comments_like);
            //上拉加载时，不同步数据
            if (mCommentsDataIsRefresh) {
                VideoLikeManager.syncLikes(showItem, tv_likes, false);
            } else {
                VideoLikeManager.setLikes(showItem, tv_likes);
            }
            tv_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoLikeManager.syncLikes(showItem, tv_likes, true);
                }
            });
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            if (mPresenter != null) {
                // Asks for the page after the last reported one; the reply is appended in
                // onGetRemoteCommentsList only when that page number is above 1.
                mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), mCommentsPageNo + 1);
            }
        }
    }

}
