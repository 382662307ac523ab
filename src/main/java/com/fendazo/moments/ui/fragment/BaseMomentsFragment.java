/*
 * Shows a paged, pull-to-refresh list of moments whose rows are laid out by type: 1 pictures, 2
 * video, 3 shared post. A pull-down or load-more asks the presenter from getPresenter for a page.
 * The presenter answers through onGetRemoteData, which replaces the list on page zero and appends
 * otherwise. mCurrentPage ties these steps together, so refresh and load requests must go through
 * the listener set up in initRecyclerView. Rows open the details, comment, forward and preview
 * screens, and an EventBus event updates the row last opened; subclasses supply the layout, the
 * presenter and mContactUid.
 */
package com.fendazo.moments.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.view.FocusNoLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.fendazo.base.service.retrofit.bean.ILikeBean;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsTypeModel;
import com.fendazo.base.ui.BaseNativeFragment;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.widget.FullGridView;
import com.fendazo.contacts.R;
import com.fendazo.moments.adaptor.GridViewMomentsAdaptor;
import com.fendazo.moments.adaptor.MomentsRecyclerAdapter;
import com.fendazo.moments.ui.BaseMomentsActivity;
import com.fendazo.moments.ui.MomentsCommentActivity;
import com.fendazo.moments.ui.MomentsDetailsActivity;
import com.fendazo.moments.ui.MomentsSendActivity;
import com.fendazo.moments.ui.presenter.PMomentsFragment;
import com.fendazo.moments.video.utils.VideoThumb;
import com.fendazo.base.widget.CustomDrawableTextView;
import com.fendazo.moments.view.CustomOverFlowedTextView;
import com.fendazo.moments.view.CustomPhotoPreviewDialog;
import com.fendazo.user.MomentLikeManager;
import com.fendazo.user.UserAction;
import com.netease.nim.uikit.session.activity.WatchVideoActivit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMomentsFragment extends BaseNativeFragment implements IMomentsFragment,
    MomentsRecyclerAdapter.BindViewDataListener<MomentsBean.DataBean.ContentBean.ListBean> {
    private static final String TAG = BaseMomentsFragment.class.getName();

    protected PMomentsFragment pMomentsSpaceFragment;
    protected RecyclerView mRecyclerView;
    protected MomentsRecyclerAdapter<MomentsBean.DataBean.ContentBean.ListBean> mRecyclerAdapter;
    /**
     * Backing list shared with mRecyclerAdapter. Refresh clears and refills it, load-more appends
     * through the adapter's insert, and the EventBus handler searches it by id.
     */
    private List<MomentsBean.DataBean.ContentBean.ListBean> mItems = new ArrayList<>();
    /**
     * Number of pages loaded so far. A value of 0 makes the next response a first-page refresh;
     * any other value makes onGetRemoteData append.
     */
    private int mCurrentPage = 0;
    /**
     * Sent with every page request. It is not assigned here, so it stays null unless a subclass
     * sets it.
     */
    protected String mContactUid;

    protected XRefreshView xRefreshView;

    /**
     * Subclasses give the layout, which must contain the xrefreshview and rv_moments_space views
     * that initRecyclerView looks up.
     */
    @Override
    protected abstract int setLayout();

    @Override
    protected void initData() {
        super.initData();
        // The presenter must exist before any refresh fires, since the refresh listeners and
        // startVideo call it directly.
        pMomentsSpaceFragment = getPresenter();

        // Paired with the unregister in onDestroy, so the subscription lasts for the fragment's
        // whole life.
        registerEventBus();
    }

    @Override
    protected void initView() {
        super.initView();
        initRecyclerView();
    }

    /**
     * Starts the same pull-down refresh a user would, which resets to page zero. Before initView
     * has run there is no refresh view, and the call does nothing.
     */
    public void refreshSpace() {
        if (xRefreshView != null) {
            xRefreshView.startRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterEventBus();
    }

    /**
     * Row the user last tapped to open details. The EventBus handler updates only this row, and it
     * does nothing until some row has been tapped.
     */
    private MomentsRecyclerAdapter.SimpleAdapterViewHolder mCurrentHolder;
    @Subscribe
    public void onEventMainThread(MomentsBean.DataBean.ContentBean.ListBean event) {
        Logger.d(TAG, "收到了消息eventB，修改点赞");

        // Finds the list item with the event's id and sets its view count to the event's count
        // plus one, e.g. "7" becomes "8". It then redraws views and likes on mCurrentHolder from
        // that item. The count must be a decimal integer string.
        String pubId = event.getId();
        if (mCurrentHolder != null) {
            for (MomentsBean.DataBean.ContentBean.ListBean item : mItems) {
                if (item.getId().equals(pubId)) {
                    String views = event.getViews();
                    String viewsAfter = String.valueOf(Integer.valueOf(views) + 1);
                    item.setViews(viewsAfter);

                    View tv_like = mCurrentHolder.getSubViewById(R.id.tv_moments_likes);
                    TextView tv_views = (TextView) mCurrentHolder.getSubViewById(R.id.tv_moments_views);
                    if (tv_views != null) {
                        tv_views.setText(item.getViews());
                    }
                    if (tv_like != null) {
                        changeLikes(item, "1", (CustomDrawableTextView) tv_like, false);
                    }

                    break;
                }
            }
        }
    }

    private void registerEventBus() {
        // EventBus rejects a second registration of the same subscriber, so this check lets
        // initData run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


    private void initRecyclerView() {
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_moments_space);
        mRecyclerView.setHasFixedSize(true);

        //设置recyclerview的适配器
        mRecyclerAdapter = new MomentsRecyclerAdapter<MomentsBean.DataBean.ContentBean.ListBean>(mItems, this) {
            @Override//布局
            protected int getTypeLayout(int viewType) {
                int layoutId;
                switch (viewType) {
                    case MomentsTypeModel.TYPE_PICTURE:
                        layoutId = R.layout.item_moments_space_pic;
                        break;
                    case MomentsTypeModel.TYPE_VIDEO:
                        layoutId = R.layout.item_moments_space_video;
                        break;
                    case MomentsTypeModel.TYPE_SHARE:
                        layoutId = R.layout.item_moments_space_share;
                        break;
                    default:
                        layoutId = R.layout.item_moments_space_pic;
                        break;
                }
                return layoutId;
            }
        };
        FocusNoLinearLayoutManager layoutManager = new FocusNoLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        // Auto refresh fires onRefresh once the view is ready, so the first page loads without a
        // pull.
        xRefreshView.setAutoRefresh(true);
        mRecyclerAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
        xRefreshView.setPinnedContent(true);
        // The stored time is read per concrete class, so each subclass shows its own last refresh
        // time; it is 0 when none has been saved.
        xRefreshView.restoreLastRefreshTime(getLastRefreshTime());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The page resets before the request so onGetRemoteData treats the answer as a
                // fresh first page, and getNextPage then asks for page 1.
                mCurrentPage = 0;
                onViewRefresh();
                pMomentsSpaceFragment.getRemoteData(getNextPage(), mContactUid);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The request takes the page after the current one before the counter moves on.
                // For example, with one page loaded it asks for page 2 and mCurrentPage becomes 2
                // at once. The counter is therefore already non-zero when the reply arrives.
                pMomentsSpaceFragment.getRemoteData(getNextPage(), mContactUid);
                mCurrentPage++;
            }
        });

        xRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Hook run at the start of every refresh, after the page reset and before the request; it is
     * empty here.
     */
    protected void onViewRefresh() {

    }

    protected void saveRefreshTime(long time) {
        // Keyed by the concrete class name so subclasses don't overwrite each other's saved time.
        SpUtils.setData(this.getClass().getName(), time);
    }

    protected long getLastRefreshTime() {
        return SpUtils.getData(this.getClass().getName(), 0l);
    }

    @Override
    public void onGetRemoteData(MomentsBean body) {
        // A null body means the request produced nothing. The page counter decides whether the
        // refresh or the load-more indicator is stopped, and the list is left as it was.
        if (body == null) {
            if (mCurrentPage == 0) {
                xRefreshView.stopRefresh(false);
            } else {
                xRefreshView.stopLoadMore();
                mCurrentPage--;
            }
        } else {
            if (mCurrentPage == 0) {
                xRefreshView.stopRefresh(true);
                // Stores the time XRefreshView recorded for this refresh, so getLastRefreshTime
                // can restore it when the view is next created.
                saveRefreshTime(xRefreshView.getLastRefreshTime());
                mItems.clear();
                List<MomentsBean.DataBean.ContentBean.ListBean> newData = body.getData().getContent().getList();
                // An empty first page leaves the list cleared, shows a toast and keeps
                // mCurrentPage at 0, so the next refresh still starts from page 1.
                if (newData == null || newData.size() == 0) {
                    MyToast.show(R.string.date_empty);
                } else {
                    mItems.addAll(body.getData().getContent().getList());
                    setViewContent();
                    // Moves past page zero so later responses are appended rather than replacing
                    // the list.
                    mCurrentPage++;
                }
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                if (body.getData().getContent().getList() != null) {
                    for (MomentsBean.DataBean.ContentBean.ListBean bean : body.getData().getContent().getList()) {
                        // Each bean is inserted at the adapter's current end, so rows are appended in
                        // response order and the adapter learns of every insertion.
                        mRecyclerAdapter.insert(bean, mRecyclerAdapter.getAdapterItemCount());
                    }
                }
                // A reported size of exactly 20 keeps load-more available; any other size marks
                // loading complete.
                if (body.getData().getContent().getSize() == 20) {
                    xRefreshView.stopLoadMore(true);
                } else {
                    xRefreshView.setLoadComplete(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        UserAction.executeLikeTask();
    }

    @Override
    public void onDownloadVideo(File path) {
        // Last step of video playback: startVideo asks the presenter to download the media, and
        // the resulting file arrives here to open the player.
        WatchVideoActivit.start(getContext(), path);
    }

    private void setViewContent() {
        xRefreshView.notifyLayoutManagerChanged();
    }

    @Override
    public void onBindView(final MomentsRecyclerAdapter.SimpleAdapterViewHolder holder, final MomentsBean.DataBean.ContentBean.ListBean showItem) {
        // The type selects the media section. Types outside 1 to 3 get no media binding but still
        // get the header and, unless they are 3, the counters.
        final int type = showItem.getType();
        switch (type) {
            case MomentsTypeModel.TYPE_PICTURE:
                setPictureContent(holder, showItem);
                break;
            case MomentsTypeModel.TYPE_VIDEO:
                setVideoContent(holder, showItem);
                break;
            case MomentsTypeModel.TYPE_SHARE:
                setShareContent(holder, showItem);
                break;
        }

        // Shared posts (type 3) get their own click target in setShareContent and don't use the
        // counters bar bound below.
        if (type != MomentsTypeModel.TYPE_SHARE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row so the event sent back from the details screen can update
                    // its counters.
                    mCurrentHolder = holder;
                    Intent intent = new Intent(getContext(), MomentsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_intent_bean", showItem);
                    intent.putExtra("key_intent_bundle", bundle);
                    startActivity(intent);
                }
            });

            CustomDrawableTextView tv_views = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_moments_views);
            final CustomDrawableTextView tv_forwards = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_moments_forwards);
            final CustomDrawableTextView tv_likes = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_moments_likes);
            CustomDrawableTextView tv_comments = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_moments_comments);

            tv_views.setText(showItem.getViews());
            // Counts above 99 show as "99+", e.g. "150", and smaller counts show as sent, e.g.
            // "42". A null or non-numeric count throws inside the try and leaves "0".
            String forwards = "0";
            try {
                if (Integer.valueOf(showItem.getForwards()) > 99) {
                    forwards = "99+";
                } else {
                    forwards = showItem.getForwards();
                }
            } catch (Exception e) {
            }
            tv_forwards.setText(forwards);
            tv_forwards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MomentsSendActivity.class);
                    // Send type 11 forwards a picture post and 12 a video post, each with the
                    // whole item. Any other type sends type 10 with only the text content.
                    switch (type) {
                        case MomentsTypeModel.TYPE_PICTURE:
                            intent.putExtra("key_sendType", MomentsTypeModel.TYPE_FORWARD_PICTURE);
                            intent.putExtra("key_sendBean", showItem);
                            break;
                        case MomentsTypeModel.TYPE_VIDEO:
                            intent.putExtra("key_sendType", MomentsTypeModel.TYPE_FORWARD_VIDEO);
                            intent.putExtra("key_sendBean", showItem);
                            break;
                        default:
                            intent.putExtra("key_sendType", MomentsTypeModel.TYPE_FORWARD_TEXT);
                            intent.putExtra("key_sendBean", showItem.getPubContent());
                            break;
                    }

                    ((Activity)getContext()).startActivityForResult(intent, BaseMomentsActivity.CODE_SEND_REQUEST);
                }
            });
            tv_comments.setText(R.string.moments_space_comment);
            tv_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MomentsCommentActivity.class);
                    Bundle bundle = new Bundle();
                    // The same key names both the bundle extra and the item stored inside the
                    // bundle.
                    bundle.putSerializable("key_moment_date", showItem);
                    intent.putExtra("key_moment_date", bundle);
                    startActivity(intent);
                }
            });
            // Binding passes isClick false to redraw the like state, and the tap listener below
            // passes true. Both go through MomentLikeManager with type "1".
            changeLikes(showItem, "1", tv_likes, false);
            tv_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeLikes(showItem, "1", tv_likes, true);
                }
            });
        }


        final ImageView iv_avatar = (ImageView) holder.getSubViewById(R.id.iv_moments_avatar);
        final TextView tv_name = (TextView) holder.getSubViewById(R.id.tv_moments_name);
        final TextView tv_label = (TextView) holder.getSubViewById(R.id.tv_moments_label);
        final TextView tv_date = (TextView) holder.getSubViewById(R.id.tv_moments_date);
        final TextView tv_device = (TextView) holder.getSubViewById(R.id.tv_moments_device);
        final LinearLayout subViewById = (LinearLayout) holder.getSubViewById(R.id.ll_moments_space_header);
        final CustomOverFlowedTextView tv_content = (CustomOverFlowedTextView) holder.getSubViewById(R.id.tv_moments_content);
        // The image path may hold several comma-separated entries and only the first is loaded.
        // The default avatar covers both loading and failure.
        if (!TextUtils.isEmpty(showItem.getImagePath())) {
            Glide.with(getContext())
                    .load(showItem.getImagePath().split(",")[0])
                    .placeholder(R.mipmap.avatar)
                    .error(R.mipmap.avatar)
                    .centerCrop()
                    .into(iv_avatar);
        } else {
            Glide.clear(iv_avatar);
            iv_avatar.setImageResource(R.mipmap.avatar);
        }

        // A shop name takes priority and brings its label with it. Otherwise the nickname is shown
        // and the label view is not set.
        if (!TextUtils.isEmpty(showItem.getShopName())) {
            tv_name.setText(showItem.getShopName());
            tv_label.setText(showItem.getLabel());
        } else {
            tv_name.setText(showItem.getNickname());
        }

        View ll_content = holder.getSubViewById(R.id.ll_moments_content);
        // Empty text hides the whole content block. Otherwise the collapse check in setTextContent
        // runs after the text is set.
        if (TextUtils.isEmpty(showItem.getPubContent())) {
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
            tv_content.setText(showItem.getPubContent());
            setTextContent(holder, tv_content);
        }

        if (!TextUtils.isEmpty(showItem.getPubDate())) {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(DateTimeUtils.formatSomeAgo(showItem.getPubDate()));
        } else {
            tv_date.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(showItem.getPubDeviceOs())) {
            tv_device.setText(getString(R.string.moments_device_from, showItem.getPubDeviceOs()));
        } else {
            // The device text is cleared rather than hidden, so a recycled row doesn't keep
            // another item's text.
            tv_device.setText("");
        }
    }

    /**
     * 文字内容折叠显示
     */
    private void setTextContent(final MomentsRecyclerAdapter.SimpleAdapterViewHolder holder, final CustomOverFlowedTextView tv_content) {
        // Delayed 10 ms so the text view has been laid out, letting getLayout and the overflow
        // check reflect the new text.
        tv_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                final TextView tv_content_helper = (TextView) holder.getSubViewById(R.id.tv_moments_content_helper);
                Layout layout = tv_content.getLayout();
                // Acts only while the text is not yet laid out or shows at most two lines. Once
                // the text is expanded past two lines, the helper and its listener stay as they
                // were.
                if (layout == null || layout.getLineCount() <= 2) {
                    if (tv_content.isOverFlowed()) {
                        // 内容被截断，则显示扩展/收起
                        if (tv_content_helper.getVisibility() == View.GONE) {
                            tv_content_helper.setVisibility(View.VISIBLE);
                        }
                        tv_content_helper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The helper's current label holds the state: the expand string
                                // means collapsed, so a tap lifts the line limit and shows the
                                // close string. Any other label returns the text to two lines.
                                if (getString(R.string.moments_space_content_helper_expansion).equals(tv_content_helper.getText())) {
                                    tv_content_helper.setText(R.string.moments_space_content_helper_close);
                                    tv_content.setMaxLines(Integer.MAX_VALUE);
                                } else {
                                    tv_content_helper.setText(R.string.moments_space_content_helper_expansion);
                                    tv_content.setMaxLines(2);
                                }
                            }
                        });
                    } else {
                        // 内容未被截断，则不显示扩展/收起
                        tv_content_helper.setVisibility(View.GONE);
                    }
                }
            }
        }, 10);
    }

    private void setPictureContent(MomentsRecyclerAdapter.SimpleAdapterViewHolder holder, MomentsBean.DataBean.ContentBean.ListBean showItem) {
        FullGridView gv_pic = (FullGridView) holder.getSubViewById(R.id.gv_moments_pic);
        gv_pic.setOutsideTapEventReturnSuper(true);

        // Media is a comma-separated list of image addresses; empty media hides the grid.
        if (TextUtils.isEmpty(showItem.getPubMedia())) {
            gv_pic.setVisibility(View.GONE);
        } else {
            gv_pic.setVisibility(View.VISIBLE);
            final List<String> images = Arrays.asList(showItem.getPubMedia().split(","));
            GridViewMomentsAdaptor adaptor_gv = new GridViewMomentsAdaptor(images, R.layout.item_gridview_moments_pic);
            // Four images go in a 2×2 grid two thirds of the screen wide. Integer division runs
            // first, e.g. 1080 px gives 1080 / 3 * 2 = 720. Other counts use three columns at full
            // width, where -1 is MATCH_PARENT.
            if (images.size() == 4) {
                gv_pic.setNumColumns(2);
                Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3 * 2, -1);
                gv_pic.setLayoutParams(layoutParams);
            } else {
                gv_pic.setNumColumns(3);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                gv_pic.setLayoutParams(layoutParams);
            }

            gv_pic.setAdapter(adaptor_gv);
            gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The preview opens at the tapped index over the full image list.
                    new CustomPhotoPreviewDialog(getContext(), position, images).show();
                }
            });
        }
    }

    private void setShareContent(MomentsRecyclerAdapter.SimpleAdapterViewHolder holder,  final MomentsBean.DataBean.ContentBean.ListBean showItem) {
        ImageView iv_share = (ImageView)holder.getSubViewById(R.id.iv_moments_space_share);
        ImageView iv_video_icon = (ImageView)holder.getSubViewById(R.id.iv_moments_space_share_video_icon);
        TextView tv_share = (TextView)holder.getSubViewById(R.id.tv_moments_space_share);
        String pubMedia = showItem.getPubMedia();
        // Root pub type "2" marks a video original, so its first media entry gets a video
        // thumbnail and the play icon is shown. Otherwise the first entry loads as an image, or
        // the default picture when media is empty.
        if (String.valueOf(2).equals(showItem.getRootPubType())) {
            iv_video_icon.setVisibility(View.VISIBLE);
            VideoThumb.newClient().load(pubMedia.split(",")[0]).placeholder(R.mipmap.global_pre_image).error(R.mipmap.global_pre_image).into(iv_share);
        } else {
            iv_video_icon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pubMedia)){
                Glide.with(getContext())
                        .load(pubMedia.split(",")[0])
                        .placeholder(R.mipmap.global_pre_image)
                        .error(R.mipmap.global_pre_image)
                        .centerCrop()
                        .into(iv_share);
            } else {
                Glide.clear(iv_share);
                iv_share.setImageResource(R.mipmap.global_pre_image);
            }
        }
        tv_share.setText(showItem.getShareContent());

        holder.getSubViewById(R.id.ll_moments_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MomentsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Details are opened by the parent id rather than by a serialized item, unlike the
                // row click in onBindView.
                bundle.putString("KEY_INTENT_ID", showItem.getParentId());
                intent.putExtra("key_intent_bundle", bundle);
                startActivity(intent);
            }
        });
    }

    private void setVideoContent(final MomentsRecyclerAdapter.SimpleAdapterViewHolder holder,  final MomentsBean.DataBean.ContentBean.ListBean showItem) {
        holder.getSubViewById(R.id.rl_moments_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo(showItem.getPubMedia());
            }
        });
        ImageView imageView = (ImageView) holder.getSubViewById(R.id.iv_moments_video);
        // The whole media string serves as both playback and thumbnail source; it isn't split on
        // commas as in picture and share rows.
        String pubMedia = showItem.getPubMedia();
        VideoThumb.newClient().placeholder(R.mipmap.global_pre_image).load(pubMedia).into(imageView);
    }

    private int getNextPage() {
        // Pages are numbered from 1, so a counter of 0 asks for page 1 and a counter of 1 asks for
        // page 2.
        return mCurrentPage+1;
    }

    private void changeLikes(ILikeBean showItem, String typeMoments, CustomDrawableTextView tv_likes, boolean isClick) {
        MomentLikeManager.syncLikes(showItem, typeMoments, tv_likes, isClick);
    }

    /**
     * 播放视频
     */
    private void startVideo(String pubMedia) {
        // The presenter downloads the media first, and playback begins when the file comes back
        // through onDownloadVideo.
        pMomentsSpaceFragment.downloadVideo(pubMedia);
    }

    //------------------------------------------抽象方法----------------------------------------------------
    protected abstract PMomentsFragment getPresenter();

}
