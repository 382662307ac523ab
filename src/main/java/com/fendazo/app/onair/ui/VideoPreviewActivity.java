/*
 * Shows a preview screen for one video, identified by a VideoTypeBean passed in the launch intent.
 * The screen has a top container and a two-tab pager below it. The top container first holds a
 * PreviewFragment; its "view preview" action swaps in the player fragment. PVideoPreviewActivity
 * performs the remote requests and calls back into this activity through the
 * IVideoPreviewActivity, IVideoAppointmentApi and IVideoCommentApi callbacks. The info tab is
 * filled once video info arrives. The interaction tab pages comments through mCommentsPageNo and
 * the shared mCommentsData list, which both the response handler and the CommentsRefreshWrap use.
 */
package com.fendazo.app.onair.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.holder.XRefreshHolderWrap;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.solrovio.fendazo_widget_player.utils.MediaBean;
import com.solrovio.fendazo_widget_player.view.BasePlayerFragment;
import com.solrovio.fendazo_widget_player.view.MyVideoPlayerFragment;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoAppointmentBean;
import com.fendazo.app.onair.bean.VideoCommentPostBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.presenter.PVideoPreviewActivity;
import com.fendazo.app.onair.ui.fragment.PreviewFragment;
import com.fendazo.app.onair.user.VideoLikeManager;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.app.onair.user.userservice.IVideoAppointmentApi;
import com.fendazo.app.onair.user.userservice.IVideoCommentApi;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.BaseWebActivity;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SoftInputUtils;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.SystemWebView;
import com.fendazo.base.webview.SystemWebViewEngine;
import com.fendazo.base.widget.CustomDrawableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewActivity extends BaseWebActivity implements IVideoPreviewActivity, IVideoAppointmentApi, IVideoCommentApi {
    /**
     * Tab titles; filled in doIntentData and read by the pager adapter for both the page count and
     * the page titles, so it must be set before the adapter is attached.
     */
    private String[] mTabList;
    private VideoLaunchHelper.VideoTypeBean mVideoTypeBean;
    /**
     * Remote video info; it stays null until onGetRemoteVideoInfo runs, so the listeners and views
     * that read it depend on that response having arrived.
     */
    private VideoInfoBean mInfo;
    private BasePlayerFragment mPlayerFragment;
    private PreviewFragment mPreviewFragment;
    private ViewGroup mPlay_group;
    private FragmentManager mFragmentManager;
    private EditText mEditText;
    private PVideoPreviewActivity mPresenter;

    /**
     * Callbacks from the preview fragment: they start the player, book an appointment or share,
     * all using the loaded mInfo and the intent's vno.
     */
    private PreviewFragment.OnClickActionListener mPreviewOnClickActionListener = new PreviewFragment.OnClickActionListener() {
        @Override
        public void onClickViewPreview() {
            // Replaces the preview fragment in the same container, so the player takes its place
            // rather than stacking on top of it.
            mFragmentManager.beginTransaction().replace(R.id.fl_live_preview, mPlayerFragment).commit();
        }

        @Override
        public void onClickAppointment() {
            VideoUserManager.putVideoAppointment(VideoPreviewActivity.this, new VideoAppointmentBean(mInfo.getData().getVno(),
                    mInfo.getData().getLiveStartTime(), 0), VideoPreviewActivity.this);
        }

        @Override
        public void onClickShare() {
            // The share link is the page URL configured under this tag plus the vno query, e.g.
            // base URL B and vno 123 give B?vno=123; the player's share icon builds the same link.
            String shareUrl = PageConfigHelper.getUrlByTag("fy_video_preview") + "?vno=" + mVideoTypeBean.getVno();
            VideoUserManager.share(VideoPreviewActivity.this, mInfo.getData().getCoverImageUrl(),
                    mInfo.getData().getTitle(), mInfo.getData().getVideoAbstract(), shareUrl);
        }
    };

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void initView() {
        super.initView();

        // The close button may not exist in this layout, so it is wired only when found.
        View view = findViewById(com.fendazo.base.R.id.iv_popup_close);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mPresenter = new PVideoPreviewActivity(this);
        // Must run before the adapter is attached below, because it fills mTabList, which getCount
        // reads.
        doIntentData();

        TabLayout tabLayout = findViewById(R.id.tb_live_preview);
        ViewPager viewPager = findViewById(R.id.vp_live_preview);
        mPlay_group = findViewById(R.id.fl_live_preview);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mFragmentManager = getSupportFragmentManager();
        mPreviewFragment = new PreviewFragment();
        mPlayerFragment = new MyVideoPlayerFragment();
        // Each time playback reports a start, a hit is posted for this vno through the presenter.
        mPlayerFragment.setOnPlayerStatusChangeListener(new BasePlayerFragment.OnPlayerStatusChangeListener() {
            @Override
            public void onStart() {
                super.onStart();
                mPresenter.postVideoHits(mVideoTypeBean.getVno());
            }
        });
        // The preview fragment is shown first; the player fragment is created here but is only put
        // in the container on the preview click.
        mFragmentManager.beginTransaction().replace(R.id.fl_live_preview, mPreviewFragment).commit();
        mPreviewFragment.setOnClickActionListener(mPreviewOnClickActionListener);

        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Accepts only a VideoTypeBean under this key; anything else, including a missing extra, shows
     * an error toast and finishes the activity.
     */
    private void doIntentData() {
        Serializable serializableExtra = getIntent().getSerializableExtra("key_video_details_bean");
        if (serializableExtra != null && (serializableExtra instanceof VideoLaunchHelper.VideoTypeBean)) {
            mVideoTypeBean = (VideoLaunchHelper.VideoTypeBean) serializableExtra;
        } else{
            MyToast.show("视频打开异常，请稍后再试");
            finish();
        }
        mTabList = new String[]{"简介", "互动"};
    }

    @Override
    protected void initData() {
        super.initData();
        if (mVideoTypeBean == null) {
            return;
        }
        // Loads the video info for the intent's vno; the result arrives in onGetRemoteVideoInfo or
        // onRequestVideoInfoFailure.
        mPresenter.requestRemoteVideoInfo(mVideoTypeBean.getVno());
    }

    @Override
    public void onGetRemoteVideoInfo(VideoInfoBean data) {
        mInfo = data;
        mPreviewFragment.setVideoInfoData(data);
        MediaBean mediaBean = new MediaBean(mInfo.getData().getTitle(),
                mInfo.getData().getCoverVideoUrl(),
                mVideoTypeBean.isLive() ? MediaBean.MediaType.LIVE : MediaBean.MediaType.VIDEO);
        // When sharing is allowed the player's share icon opens the same share flow as the preview
        // fragment; otherwise the icon is hidden.
        if (mInfo.getData().isCanBeShare()) {
            mediaBean.setOnClickActionListener(new MediaBean.OnClickActionListener() {
                @Override
                public void onClickShareIcon() {
                    String shareUrl = PageConfigHelper.getUrlByTag("fy_video_preview") + "?vno=" + mVideoTypeBean.getVno();
                    VideoUserManager.share(VideoPreviewActivity.this, mInfo.getData().getCoverImageUrl(),
                            mInfo.getData().getTitle(), mInfo.getData().getVideoAbstract(), shareUrl);
                }
            });
        } else {
            mediaBean.setShareIconHide(true);
        }
        mPlayerFragment.setUp(mediaBean, mPlay_group);
        mPagerAdapter.doInfoView();
    }

    @Override
    public void onRequestVideoInfoFailure(Object msg) {
        // Passing null lets the preview fragment handle the failed load itself.
        mPreviewFragment.setVideoInfoData(null);
    }

    private PreviewPagerAdapter mPagerAdapter = new PreviewPagerAdapter();

    /**
     * Zero until the first refresh sets it to 1; afterwards it holds the page number reported by
     * the last response, which onLoadMore increments to request the next page.
     */
    private int mCommentsPageNo;
    private CommentsRefreshWrap mCommentsRefreshWrap;
    private List<VideoCommentsListBean.DataBean.ListBean> mCommentsData = new ArrayList<>();

    @Override
    public void onGetRemoteCommentsList(VideoCommentsListBean data) {
        VideoCommentsListBean.DataBean dataBean = data.getData();
        if (dataBean != null && mCommentsPageNo != 0) {
            mCommentsPageNo = dataBean.getPageNum();
            List<VideoCommentsListBean.DataBean.ListBean> list = dataBean.getList();
            if (list != null) {
                if (mCommentsPageNo > 1) {
                    mCommentsRefreshWrap.getProxy().insertRecyclerViewData(mCommentsData.size(), list);
                } else {
                    // Edited in place because the wrap was built over this same list, so
                    // notifyDataSetChanged shows the new contents.
                    mCommentsData.clear();
                    mCommentsData.addAll(list);
                    mCommentsRefreshWrap.getProxy().notifyDataSetChanged();
                }
            }
        }
        // Reached even when the response carried no data, so the refresh indicator always stops
        // with a success flag.
        mCommentsRefreshWrap.stopRefreshAction(true);
    }

    @Override
    public void onRequestCommentsListFailure(Object msg) {
        mCommentsRefreshWrap.stopRefreshAction(false);
    }

    @Override
    public void onAppointmentResponse(boolean isSuccess, Object msg) {
        mPreviewFragment.onAppointmentResponse(isSuccess);
        // The appointment flag in mInfo follows the result, so a failed request records it as not
        // booked.
        mInfo.getData().setAppointment(isSuccess);
        if (isSuccess) {
            DialogUtils.createAndShowDialog(this, "您已预约成功，节目前5分钟将发送APP消息提醒，请注意查收", "确定", new DialogCallback() {
                @Override
                public void confirm() {
                }
            });
        } else {
            MyToast.show(getString(R.string.video_preview_appointment_failure));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs VideoLikeManager's like task on every pause, after the like taps made in the
        // comment list.
        VideoLikeManager.executeLikeTask();
    }

    /**
     * Builds the two pages: position 0 is the info view and any other position is the interaction
     * view. The pager tracks each page by the view object itself.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        private View mInfoView;
        private CustomRefreshRecyclerView mInteractionRefreshView;

        @Override
        public int getCount() {
            return mTabList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = doInfoView();
            } else {
                view = doInteractionView();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList[position];
        }

        /**
         * Inflates the info view once and reuses it. Text and the intro web page are filled only
         * when mInfo is set, so a call before the info response returns the bare layout. Each
         * later call builds a new SystemWebViewEngine for the web view and reloads the intro page
         * for this vno.
         */
        private View doInfoView() {
            if (mInfoView == null) {
                mInfoView = LayoutInflater.from(VideoPreviewActivity.this).inflate(R.layout.layout_preview_info, null, false);
            }
            if (mInfo != null) {
                ((TextView) mInfoView.findViewById(R.id.tv_preview_info_abstract)).setText(mInfo.getData().getVideoAbstract());
                ((TextView) mInfoView.findViewById(R.id.tv_preview_live_start_time)).setText(DateTimeUtils.getTimeString(mInfo.getData().getLiveStartTime()));

                // These views are looked up on mInfoView, the intro tab's own layout.
                SystemWebView wvPopupWebView = mInfoView.findViewById(com.fendazo.base.R.id.wv_webview);
                webViewEngine = new SystemWebViewEngine(VideoPreviewActivity.this, wvPopupWebView, null, new JsBridgeImpl());
                final ViewGroup webViewContainerLayout = mInfoView.findViewById(com.fendazo.base.R.id.layout_webview_container);
                webViewEngine.setViewContainer(webViewContainerLayout);
                webViewEngine.init();
                WebView webView = webViewEngine.getSystemWebView();
                // Made non-focusable, so the web view does not take focus from the surrounding
                // page.
                webView.setFocusable(false);
                webView.loadUrl(PageConfigHelper.getUrlByTag("fy_video_intro") + "?vno=" + mVideoTypeBean.getVno());
            }
            return mInfoView;
        }

        /**
         * Inflates a new interaction layout on each call, but the refresh view, comment box and
         * send button are captured and wired only on the first. Each call then makes a fresh
         * CommentsRefreshWrap over the shared mCommentsData and starts a refresh.
         */
        private View doInteractionView() {
            View view = LayoutInflater.from(VideoPreviewActivity.this).inflate(R.layout.layout_preview_interaction, null, false);
            if (mInteractionRefreshView == null) {
                mInteractionRefreshView = view.findViewById(R.id.refreshview);
                mInteractionRefreshView.setEmptyView(R.layout.layout_empty, R.id.hint_empty_text, getString(R.string.video_no_comment));
                mEditText = view.findViewById(R.id.edt_video_comment);
                View tv_send = view.findViewById(R.id.tv_video_comment_send);
                tv_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String commentContent = mEditText.getText().toString().trim();
                        // The comment is trimmed first, so input that is only whitespace counts as
                        // empty and is not sent.
                        if (TextUtils.isEmpty(commentContent)) {
                            MyToast.show(getString(R.string.video_comment_no_send_empty_msg));
                        } else {
                            VideoUserManager.putVideoComment(VideoPreviewActivity.this, new VideoCommentPostBean(commentContent, "0", mVideoTypeBean.getVno()), VideoPreviewActivity.this);
                        }
                    }
                });
            }
            mCommentsRefreshWrap = new CommentsRefreshWrap(mCommentsData);
            mInteractionRefreshView.setHolderWrap(mCommentsRefreshWrap);
            mCommentsRefreshWrap.getProxy().startRefresh();
            return view;
        }
    }

    /**
     * Adapter wrapper for the comment list: it binds one row per comment and turns pull-down and
     * load-more into presenter requests for a page number.
     */
    private class CommentsRefreshWrap extends XRefreshHolderWrap<VideoCommentsListBean.DataBean.ListBean> {
        private CommentsRefreshWrap(List<VideoCommentsListBean.DataBean.ListBean> showItems) {
            super(showItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_preview_interaction;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, final VideoCommentsListBean.DataBean.ListBean showItem, int position) {
            TextView tv_name = (TextView) holder.getSubViewById(R.id.tv_preview_interaction_name);
            TextView tv_date = (TextView) holder.getSubViewById(R.id.tv_preview_interaction_date);
            final CustomDrawableTextView tv_likes = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_preview_interaction_like);
            TextView tv_comments = (TextView) holder.getSubViewById(R.id.tv_preview_interaction_content);
            tv_name.setText(showItem.getCommentUserName());
            tv_date.setText(DateTimeUtils.getTimeString(showItem.getCommentTime()));
            // The false flag is used for display, when a row is bound; the click below passes true
            // for the same item and view.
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
            // A refresh always restarts at page 1, which also lets onGetRemoteCommentsList accept
            // responses from then on.
            mCommentsPageNo = 1;
            mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), mCommentsPageNo);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            // The page number is not advanced here; it advances only when the response's pageNum
            // is stored, so a failed load-more asks for the same page again.
            mPresenter.requestRemoteVideoComment(mVideoTypeBean.getVno(), mCommentsPageNo + 1);
        }
    }

    @Override
    public void onCommentResponse(boolean isSuccess, Object msg) {
        if (isSuccess) {
            MyToast.show("发送成功");
            mCommentsRefreshWrap.getProxy().startRefresh();
            mEditText.setText("");
            SoftInputUtils.forcedHide(this, mEditText);
        } else {
            MyToast.show(msg.toString());
        }
    }
}
