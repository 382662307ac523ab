/*
 * Favorites list screen with paging, pull-down refresh and deletion. initView hands the shared
 * mFavoriteData list to MyViewHolderWrapper and creates the presenter, and initData requests page
 * 1. Refresh and load more in the wrapper call the presenter, whose replies reach onGetRemoteData
 * or onRequestRemoteDataFailure. Those methods either replace the list or append to it, stop the
 * refresh state, and swap in an empty view when nothing is shown. Deleting, by long press or by
 * confirming an invalid item, goes through VideoUserManager, which reports back to
 * onResponseDeleteFavorite because the activity implements IVideoFavoriteApi.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.holder.XRefreshHolderWrap;
import com.andview.refreshview.recyclerview.XRefreshRecyclerAdapter;
import com.andview.refreshview.view.CustomRefreshRecyclerView;
import com.bumptech.glide.Glide;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.presenter.PVideoFavoriteActivity;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.app.onair.user.userservice.IVideoFavoriteApi;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.app.onair.utils.VideoUtils;
import com.fendazo.app.widget.glide.CornersTransform;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频收藏
 */
public class VideoFavoriteActivity extends BaseNativeActivity implements IVideoFavoriteActivity, IVideoFavoriteApi {

    /**
     * Rows on screen. The same list object is given to MyViewHolderWrapper, so clearing and
     * refilling it here changes what the wrapper displays once it is notified.
     */
    private List<VideoListBean.DataBean.ListBean> mFavoriteData = new ArrayList<>();
    /**
     * Last page number the server reported. It starts at 1 and is reset to 1 by pull-down refresh,
     * and load more asks for the page after it.
     */
    private int mFavoritePageNo = 1;
    protected PVideoFavoriteActivity mPresenter;
    private MyViewHolderWrapper mViewHolderWrapper;

    public static void go(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VideoFavoriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_favorite;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tv_Title = (TextView) findViewById(R.id.tv_video_text_title);
        tv_Title.setText(getString(R.string.video_favorite_list));

        CustomRefreshRecyclerView refreshRecyclerView = (CustomRefreshRecyclerView) findViewById(R.id.refresh_video_favorite);
        // The wrapper is built on mFavoriteData before it is attached, so both work on the same
        // list.
        mViewHolderWrapper = new MyViewHolderWrapper(mFavoriteData);
        refreshRecyclerView.setHolderWrap(mViewHolderWrapper);
        // The presenter is created last; initData and the wrapper's refresh callbacks depend on
        // it.
        mPresenter = new PVideoFavoriteActivity(this);
    }

    @Override
    public void initData() {
        mPresenter.queryVideoFavoriteList(mFavoritePageNo);

    }

    @Override
    public void onGetRemoteData(VideoListBean data) {

        VideoListBean.DataBean result = data.getData();
        // A null result or a page number of 0 changes no data. Otherwise the reported page
        // replaces mFavoritePageNo. Because of this, a failed load more leaves the counter as it
        // was, and the next attempt asks for the same page again.
        if (result != null && result.getPageNum() != 0) {
            mFavoritePageNo = result.getPageNum();
            List<VideoListBean.DataBean.ListBean> beans = result.getList();
            // Pages after the first are appended through the wrapper's proxy at index
            // mFavoriteData.size(), the end of the list. For example, at page 2 load more asks for
            // 3, and a reply with pageNum 3 appends its items and sets the counter to 3. Page 1,
            // as after a refresh, replaces everything.
            if (mFavoritePageNo > 1) {
                mViewHolderWrapper.getProxy().insertRecyclerViewData(mFavoriteData.size(), beans);
            } else if (mFavoritePageNo == 1) {
                mFavoriteData.clear();
                mFavoriteData.addAll(beans);
                mViewHolderWrapper.getProxy().notifyDataSetChanged();
            }
        }
        // Ends the refresh or load-more state on every reply, whether or not any data changed.
        mViewHolderWrapper.stopRefreshAction(true);
        // The empty view appears when the reply had no data object or when the list is still empty
        // after merging.
        if (result == null || mFavoriteData.size() == 0) {
            setEmptyView(getString(R.string.fg_error_empty));
        }
    }

    @Override
    public void onRequestRemoteDataFailure(Object msg) {
        // On failure the refresh ends with false, and the empty view appears only if nothing was
        // loaded before, so rows already shown stay visible.
        mViewHolderWrapper.stopRefreshAction(false);
        if (mFavoriteData.size() == 0) {
            setEmptyView(getString(R.string.fg_error_empty));
        }
    }

    @Override
    public void onFavoriteResponse(boolean isSuccess, Object msg) {

    }

    @Override
    public void onResponseDeleteFavorite(boolean isSuccess, VideoListBean.DataBean.ListBean item, Object msg) {
        if (isSuccess) {
            // indexOf finds the row by ListBean equality. A result of -1 means the item is no
            // longer listed, and nothing changes. The index is taken before removing the item, so
            // the proxy removes the matching row.
            int i = mFavoriteData.indexOf(item);
            if (i != -1) {
                mViewHolderWrapper.getProxy().removeRecyclerViewData(i);
                mFavoriteData.remove(item);
            }
        } else {
            // On failure a toast is shown and the row stays in the list.
            MyToast.show("取消收藏失败");
        }

    }

    /**
     * 适配器包装类
     */
    private class MyViewHolderWrapper extends XRefreshHolderWrap<VideoListBean.DataBean.ListBean> {

        /**
         * Wraps the activity's list. onBindView fills each row, and onRefresh and onLoadMore drive
         * the presenter's paged requests.
         */
        private MyViewHolderWrapper(List<VideoListBean.DataBean.ListBean> showItems) {
            super(showItems);
        }

        @Override
        public int getLayoutIdByType(int viewType) {
            return R.layout.item_video_list;
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder,
                               final VideoListBean.DataBean.ListBean showItem, int position) {
            ImageView iv = (ImageView) holder.getSubViewById(R.id.iv_image);
            Glide.with(ApplicationContext.getContext())
                    .load(ImageUtils.formatImageUrl(showItem.getCoverImageUrl() , "!SQ450"))
                    .transform(new CornersTransform(ApplicationContext.getContext(),
                            StyleUtils.dp2px(ApplicationContext.getContext(), 7))).into(iv);
            TextView tvTitle = (TextView) holder.getSubViewById(R.id.tv_tag_type);
            tvTitle.setText(showItem.getCornerSignName());
            TextView tv_title = (TextView) holder.getSubViewById(R.id.tv_text);
            tv_title.setText(showItem.getTitle());

            TextView tv_label_category = (TextView) holder.getSubViewById(R.id.tv_category);
            TextView tv_label_tag = (TextView) holder.getSubViewById(R.id.tv_tag);

            String category = showItem.getPrimaryCategoryName();
            // Visibility is set in both branches because rows are reused, so a label hidden for
            // one item must be shown again for the next.
            if (TextUtils.isEmpty(category)) {
                tv_label_category.setVisibility(View.GONE);
            } else {
                tv_label_category.setVisibility(View.VISIBLE);
                tv_label_category.setText(category);
            }
            String tag = showItem.getVideoTagName();
            if (TextUtils.isEmpty(tag)) {
                tv_label_tag.setVisibility(View.GONE);
            } else {
                // Only the first comma-separated tag is shown; for example, "a,b,c" shows "a".
                String[] tagSplit = tag.split(",");
                String tagName = tagSplit[0];
                tv_label_tag.setVisibility(View.VISIBLE);
                tv_label_tag.setText(tagName);
            }
            TextView tv_hits_count = ((TextView) holder.getSubViewById(R.id.tv_hits_count));
            // The hit count is formatted by VideoUtils.formatWatchTimeLabel and placed into the
            // video_watch_count string.
            tv_hits_count.setText(StringUtils.formatString(VideoFavoriteActivity.this,
                    R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(showItem.getHits())));

            TextView tvTagType = (TextView) holder.getSubViewById(R.id.tv_tag_type);
            if (!StringUtils.isEmpty(showItem.getCornerSignName())) {
                tvTagType.setText(showItem.getCornerSignName());
                tvTagType.setVisibility(View.VISIBLE);
            } else {
                tvTagType.setVisibility(View.GONE);

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A valid item opens its details screen using its vno, scene type and video
                    // status. An invalid one shows the close hint, and confirming deletes the
                    // favorite, with the result coming back through onResponseDeleteFavorite.
                    boolean isValid = VideoLaunchHelper.isValidLive(showItem);
                    if (isValid) {
                        VideoLaunchHelper.goDetails(VideoFavoriteActivity.this,
                                new VideoLaunchHelper.VideoTypeBean(showItem.getVno(), showItem.getSceneType(), showItem.getVideoStatus()));
                    } else {
                        DialogUtils.createAndShowDialog(VideoFavoriteActivity.this, getString(R.string.video_close_hint), "确定", "取消", new DialogCallback() {
                            @Override
                            public void confirm() {
                                VideoUserManager.postVideoFavoriteDelete(showItem.getVno(), showItem, VideoFavoriteActivity.this);
                            }
                        });
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.createAndShowDialog(VideoFavoriteActivity.this, "删除收藏", "确定", "取消", new DialogCallback() {
                        @Override
                        public void confirm() {
                            VideoUserManager.postVideoFavoriteDelete(showItem.getVno(), showItem, VideoFavoriteActivity.this);
                        }
                    });
                    // Returning true consumes the long press, so the click listener does not run
                    // as well.
                    return true;
                }
            });
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            super.onRefresh(isPullDown);
            // Refresh goes back to page 1, whose reply replaces the whole list.
            mFavoritePageNo = 1;
            mPresenter.queryVideoFavoriteList(mFavoritePageNo);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            // Asks for the next page without changing the counter; onGetRemoteData moves the
            // counter forward only when a reply arrives.
            mPresenter.queryVideoFavoriteList(mFavoritePageNo + 1);
        }
    }


    public void setEmptyView(String hintString) {
        // The empty layout with the hint takes the list's place inside the refresh view while the
        // list is empty, so a pull still refreshes and later rows show again.
        ((CustomRefreshRecyclerView) findViewById(R.id.refresh_video_favorite)).setEmptyView(R.layout.layout_empty, R.id.hint_empty_text, hintString);
    }

}
