/*
 * Shows the user's video watch history as a paged, pull-to-refresh list and lets entries be
 * deleted. initView builds the row wrapper over the shared mHistoryData list and creates the
 * presenter, and initData then asks the presenter for the first page. Results come back through
 * onGetRemoteData or onRequestRemoteDataFailure, which merge pages into the list and stop the
 * refresh indicator. A row tap opens the video, or offers deletion for entries that
 * VideoLaunchHelper rejects; a long press always offers deletion. The server's answer to a
 * deletion arrives in onResponseDeleteHistory, which removes the row.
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
import com.fendazo.app.onair.presenter.PVideoHistoryActivity;
import com.fendazo.app.onair.user.VideoUserManager;
import com.fendazo.app.onair.user.userservice.IVideoDeleteHistoryApi;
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

public class VideoHistoryActivity extends BaseNativeActivity implements IVideoHistoryActivity, IVideoDeleteHistoryApi {

    /**
     * 跳转观看历史页面
     *
     * @param context
     */
    public static void go(Context context) {
        // Explicit intent with no extras; once started, the history page loads everything itself.
        Intent intent = new Intent();
        intent.setClass(context, VideoHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Last page number confirmed by a response, starting at 1. Load-more asks for the page after
     * it, and pull-down resets it to 1.
     */
    private int mHistoryPageNo = 1;
    /**
     * Backing list handed to the row wrapper in initView, so insert positions and delete indexes
     * below all refer to this same list.
     */
    private List<VideoListBean.DataBean.ListBean> mHistoryData = new ArrayList<>();
    private VideoHistoryActivity.MyViewHolderWrapper mViewHolderWrapper;
    protected PVideoHistoryActivity videoHistoryPresenter;

    @Override
    public int getLayout() {
        return R.layout.activity_video_history;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tv_Title = (TextView) findViewById(R.id.tv_video_text_title);
        tv_Title.setText(getString(R.string.video_history));

        CustomRefreshRecyclerView refreshRecyclerView = (CustomRefreshRecyclerView) this.findViewById(R.id.refresh_video_history);
        mViewHolderWrapper = new VideoHistoryActivity.MyViewHolderWrapper(mHistoryData);
        refreshRecyclerView.setHolderWrap(mViewHolderWrapper);
        // initData calls this presenter, so initView must run before it.
        videoHistoryPresenter = new PVideoHistoryActivity(this);
    }

    @Override
    public void initData() {
        // Requests the current page number, which is 1 when the activity is created.
        videoHistoryPresenter.queryVideoHistoryList(mHistoryPageNo);
    }

    @Override
    public void onGetRemoteData(VideoListBean data) {
        VideoListBean.DataBean dataBean = data.getData();
        // A null body or a page number of 0 leaves the list untouched; only the indicator is
        // stopped and the empty check below runs.
        if (dataBean != null && dataBean.getPageNum() != 0) {
            mHistoryPageNo = dataBean.getPageNum();
            List<VideoListBean.DataBean.ListBean> list = dataBean.getList();

            // Later pages are appended at the current size as the insert index, so with 20 rows
            // loaded, page 2 goes in at index 20.
            if (mHistoryPageNo > 1) {
                mViewHolderWrapper.getProxy().insertRecyclerViewData(mHistoryData.size(), list);
            } else if (mHistoryPageNo == 1) {
                // Page 1 replaces everything, which is how a pull-down refresh drops stale
                // entries.
                mHistoryData.clear();
                mHistoryData.addAll(list);
                mViewHolderWrapper.getProxy().notifyDataSetChanged();
            }
        }
        // Runs for every reply, including empty ones, so the pull or load-more indicator is always
        // stopped when a response arrives.
        mViewHolderWrapper.stopRefreshAction(true);
        // Example: page 1 returns an empty list, the list is cleared to size 0, and the empty hint
        // is shown.
        if (dataBean == null || mHistoryData.size() == 0) {
            setEmptyView(getString(R.string.fg_error_empty));
        }
    }

    @Override
    public void onRequestRemoteDataFailure(Object msg) {
        // false reports the failure to the wrapper. Rows already shown are kept and mHistoryPageNo
        // is not advanced, so the next load-more asks for the same page again.
        mViewHolderWrapper.stopRefreshAction(false);
        // The hint is shown only when nothing is loaded, so a failed load-more does not hide
        // existing rows.
        if (mHistoryData.size() == 0) {
            setEmptyView(getString(R.string.fg_error_empty));
        }
    }

    /**
     * Shows the empty layout with the given hint in the list's place inside the refresh view while
     * the list is empty, so a pull still refreshes and later rows show again.
     */
    public void setEmptyView(String hintString) {
        ((CustomRefreshRecyclerView) findViewById(R.id.refresh_video_history)).setEmptyView(R.layout.layout_empty, R.id.hint_empty_text, hintString);
    }

    @Override
    public void onResponseDeleteHistory(boolean isSuccess, VideoListBean.DataBean.ListBean item, Object msg) {
        if (isSuccess) {
            // Looking the item up again by indexOf gives its current position even if rows moved
            // while the request was pending; -1 means it is no longer listed, and the reply
            // changes nothing.
            int position = mHistoryData.indexOf(item);
            if (position != -1) {
                // The adapter removal runs first, using the index found above, and the item is
                // then taken out of the list.
                mViewHolderWrapper.getProxy().removeRecyclerViewData(position);
                mHistoryData.remove(item);
            }
        } else {
            // On failure only a toast is shown and the row stays in place.
            MyToast.show("删除观看历史失败");
        }
    }

    /**
     * 刷新控件
     */
    private class MyViewHolderWrapper extends XRefreshHolderWrap<VideoListBean.DataBean.ListBean> {


        /**
         * Binds rows to the given list, which is the activity's mHistoryData.
         */
        private MyViewHolderWrapper(List<VideoListBean.DataBean.ListBean> showItems) {
            super(showItems);
        }


        @Override
        public int getLayoutIdByType(int viewType) {
            // Every row uses the same layout, whatever its view type.
            return R.layout.item_video_list;
        }

        @Override
        public int getItemType(VideoListBean.DataBean.ListBean listBean, int position) {
            return super.getItemType(listBean, position);
        }

        @Override
        public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, final VideoListBean.DataBean.ListBean showItem, int position) {
            // The cover image is loaded with the application context and cropped to corners with a
            // 7 dp radius by CornersTransform.
            ImageView iv = (ImageView) holder.getSubViewById(R.id.iv_image);
            Glide.with(ApplicationContext.getContext())
                    .load(ImageUtils.formatImageUrl(showItem.getCoverImageUrl(), "!SQ450"))
                    .transform(new CornersTransform(ApplicationContext.getContext(), StyleUtils.dp2px(ApplicationContext.getContext(), 7)))
                    .into(iv);

            ((TextView) holder.getSubViewById(R.id.tv_tag_type)).setText(showItem.getCornerSignName());
            ((TextView) holder.getSubViewById(R.id.tv_text)).setText(showItem.getTitle());

            TextView tv_label_category = (TextView) holder.getSubViewById(R.id.tv_category);
            TextView tv_label_tag = (TextView) holder.getSubViewById(R.id.tv_tag);
            // The category and tag labels are hidden when their text is empty, so blank chips
            // never appear.
            String category = showItem.getPrimaryCategoryName();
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
                // Only the first comma-separated tag is shown, so "a,b,c" displays "a".
                String tagName = tag.split(",")[0];
                tv_label_tag.setVisibility(View.VISIBLE);
                tv_label_tag.setText(tagName);
            }

            ((TextView) holder.getSubViewById(R.id.tv_hits_count)).setText(StringUtils.formatString(VideoHistoryActivity.this, R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(showItem.getHits())));


            TextView tvTagType = (TextView) holder.getSubViewById(R.id.tv_tag_type);
            // The tag-type label was already filled above. This block also sets its visibility and
            // hides the label when the corner sign is empty.
            if (!StringUtils.isEmpty(showItem.getCornerSignName())) {
                tvTagType.setText(showItem.getCornerSignName());
                tvTagType.setVisibility(View.VISIBLE);
            } else {
                tvTagType.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries that isValidLive rejects are not opened; the dialog offers to delete
                    // them instead.
                    if (!VideoLaunchHelper.isValidLive(showItem)) {
                        DialogUtils.createAndShowDialog(VideoHistoryActivity.this, getString(R.string.video_close_hint), "确定", "取消", new DialogCallback() {
                            @Override
                            public void confirm() {
                                // Passing this activity as the callback routes the server's answer
                                // to onResponseDeleteHistory, together with the same item.
                                VideoUserManager.postVideoHistoryDelete(showItem.getVno(), showItem, VideoHistoryActivity.this);
                            }
                        });
                    } else
                        VideoLaunchHelper.goDetails(VideoHistoryActivity.this, new VideoLaunchHelper.VideoTypeBean(showItem.getVno(), showItem.getSceneType(), showItem.getVideoStatus()));

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers deletion for every entry, whether or not it is valid.
                    DialogUtils.createAndShowDialog(VideoHistoryActivity.this, "删除观看历史", "确定", "取消", new DialogCallback() {
                        @Override
                        public void confirm() {
                            VideoUserManager.postVideoHistoryDelete(showItem.getVno(), showItem, VideoHistoryActivity.this);
                        }
                    });
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            super.onRefresh(isPullDown);
            // Pull-down always restarts from page 1, so onGetRemoteData sees page 1 and replaces
            // the list.
            mHistoryPageNo = 1;
            videoHistoryPresenter.queryVideoHistoryList(mHistoryPageNo);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            // Asks for one page past the last confirmed one without changing mHistoryPageNo, which
            // only advances when a response reports its page number.
            videoHistoryPresenter.queryVideoHistoryList(mHistoryPageNo + 1);
        }
    }
}
