/*
 * Shows a paged, pull-to-refresh list of videos for the search type and value carried in the
 * launching intent, and opens a video's detail screen when a row is tapped. initView creates the
 * presenter, reads the extras and attaches the holder wrapper that binds videoList. initData then
 * requests the page held in pageNo. The presenter answers through onGetRemoteData or
 * onRequestRemoteDataFailure, which replace, append to or keep videoList and then end the refresh
 * or load-more state. Tapping the title views opens the search screen, and a new intent reruns the
 * query.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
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
import com.fendazo.app.onair.presenter.PVideoListActivity;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.app.onair.utils.VideoUtils;
import com.fendazo.app.widget.glide.CornersTransform;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.SpanUtils;
import com.fendazo.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseNativeActivity implements IVideoListActivity {
	/**
	 * Last page number confirmed by a response; load-more asks for pageNo+1, but only
	 * onGetRemoteData advances this value.
	 */
	private int pageNo = 1;
	private List<VideoListBean.DataBean.ListBean> videoList = new ArrayList<>();
	private VideoListViewHolderWrapper mViewHolderWrapper;
	protected PVideoListActivity videoListPresenter;
	/**
	 * Set only for the "keyword" search type; when true, mTitle is highlighted inside each bound
	 * title.
	 */
	private boolean isSearchList;
	private TextView mTv_search;
	private String mTitle;
	private String searchType;
	private String searchValue;

	/**
	 * Passes both values as extras; searchType "keyword" makes searchValue both the title text and
	 * the highlight text.
	 */
	public static void go(Context context, String searchType, String searchValue) {
		Intent intent = new Intent();
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchValue", searchValue);
		intent.setClass(context, VideoListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_video_list;
	}

	@Override
	public void initView() {
		super.initView();
		videoListPresenter = new PVideoListActivity(this);
		doIntent(getIntent());
		mTv_search = (TextView) findViewById(R.id.tv_video_search);
		TextView tv_search_text = (TextView) findViewById(R.id.tv_video_search_text);
		mTv_search.setOnClickListener(mTitleOnClickLister);
		tv_search_text.setOnClickListener(mTitleOnClickLister);
		CustomRefreshRecyclerView refreshRecyclerView= (CustomRefreshRecyclerView) findViewById(R.id. refresh_video_list);
		mViewHolderWrapper = new VideoListViewHolderWrapper(videoList);
	    refreshRecyclerView.setHolderWrap(mViewHolderWrapper);
	}

	/**
	 * Fields are assigned from the "keyword" type; for any other type mTitle and isSearchList are
	 * cleared.
	 */
	private void doIntent(Intent intent) {
		searchType = intent.getStringExtra("searchType");
		searchValue = intent.getStringExtra("searchValue");
		if ("keyword".equals(searchType)) {
			mTitle = searchValue;
			isSearchList = true;
		} else {
			mTitle = null;
			isSearchList = false;
		}
	}

	@Override
	public void initData() {
		mTv_search.setText(mTitle);
		// Depends on mTv_search and the presenter, both set in initView, so initView must have run
		// first.
		videoListPresenter.queryVideoList(searchType, searchValue, pageNo);
	}

	private View.OnClickListener mTitleOnClickLister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VideoSearchActivity.go(VideoListActivity.this, null);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rereads the extras, then queries from page 1.
		doIntent(intent);
		pageNo = 1;
		initData();
	}

	/**
	 * Binds the shared videoList to item rows and turns refresh and load-more gestures into
	 * presenter queries.
	 */
	private class VideoListViewHolderWrapper extends XRefreshHolderWrap<VideoListBean.DataBean.ListBean> {
		private VideoListViewHolderWrapper(List<VideoListBean.DataBean.ListBean> showItems) {
			super(showItems);
		}

		@Override
		public int getLayoutIdByType(int viewType) {
			return R.layout.item_video_list;
		}

		@Override
		public void onBindView(XRefreshRecyclerAdapter.XAdapterViewHolder holder, final VideoListBean.DataBean.ListBean showItem, int position) {
			ImageView iv = (ImageView) holder.getSubViewById(R.id.iv_image);
			// The cover URL gets a "!SQ450" suffix through ImageUtils, and the image is drawn with
			// 7dp rounded corners.
			Glide.with(ApplicationContext.getContext())
					.load(ImageUtils.formatImageUrl(showItem.getCoverImageUrl(), "!SQ450"))
					.transform(new CornersTransform(ApplicationContext.getContext(), StyleUtils.dp2px(ApplicationContext.getContext(), 7)))
					.into(iv);
			((TextView) holder.getSubViewById(R.id.tv_tag_type)).setText(showItem.getCornerSignName());
			TextView tv_title = (TextView) holder.getSubViewById(R.id.tv_text);
			String titleStr = showItem.getTitle();
			// In search mode, the search text is colored wherever it appears in the title, via
			// SpanUtils.
			if (isSearchList) {
				SpannableString colorSpan = SpanUtils.getColorSpan(titleStr, mTitle, 0xff379cf1);
				tv_title.setText(colorSpan);
			}else {
				tv_title.setText(titleStr);
			}
			TextView tv_label_category = (TextView) holder.getSubViewById(R.id.tv_category);
			TextView tv_label_tag = (TextView) holder.getSubViewById(R.id.tv_tag);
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
				// Only the first comma-separated tag is shown, so "a,b" displays "a".
				String tagName = tag.split(",")[0];
				tv_label_tag.setVisibility(View.VISIBLE);
				tv_label_tag.setText(tagName);
			}
			((TextView) holder.getSubViewById(R.id.tv_hits_count)).setText(StringUtils.formatString(VideoListActivity.this, R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(showItem.getHits())));
			// The corner sign view is hidden when the name is empty, which overrides the earlier
			// unconditional setText.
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
					//处理直播回放状态
					if (showItem.getSceneType() == VideoLaunchHelper.VideoType.VIDEO_SCENE_TYPE_GENERAL && showItem.getVideoStatus() == VideoLaunchHelper.VideoType.VIDEO_STATUS_PREVIEW && showItem.getLiveLeftTime() < 0) {
						// The item is changed in place, so status 2 persists for later taps and is
						// the status passed to VideoTypeBean. This applies only when sceneType is
						// 0, status is 1 and liveLeftTime is negative.
						showItem.setVideoStatus(VideoLaunchHelper.VideoType.VIDEO_STATUS_LIVING);
					}
					VideoLaunchHelper.VideoTypeBean videoTypeBean = new VideoLaunchHelper.VideoTypeBean(showItem.getVno(), showItem.getSceneType(), showItem.getVideoStatus());
					VideoLaunchHelper.goDetails(VideoListActivity.this,videoTypeBean);
				}
			});
		}

		@Override
		public void onRefresh(boolean isPullDown) {
			super.onRefresh(isPullDown);
			// A pull-down always restarts from page 1, so its response replaces the list.
			pageNo = 1;
			videoListPresenter.queryVideoList(searchType, searchValue, pageNo);
		}

		@Override
		public void onLoadMore(boolean isSilence) {
			super.onLoadMore(isSilence);
			// pageNo itself is not incremented; if this request fails, the next load-more asks for
			// the same page again.
			videoListPresenter.queryVideoList(searchType, searchValue, pageNo+1);
		}
	}

	@Override
	public void onGetRemoteData(VideoListBean data) {
		VideoListBean.DataBean dataBean = data.getData();
		// A null data block or a pageNum of 0 leaves videoList and pageNo untouched.
		if (dataBean != null && dataBean.getPageNum() != 0) {
			pageNo = dataBean.getPageNum();
			List<VideoListBean.DataBean.ListBean> list = dataBean.getList();
			// Any page above 1 is appended after the existing rows through the adapter proxy; with
			// 20 rows loaded, page 2 is inserted at index 20.
			if (pageNo > 1) {
				mViewHolderWrapper.getProxy().insertRecyclerViewData(videoList.size(), list);
			} else if (pageNo == 1) {
				// Page 1 replaces the whole list and redraws it.
				videoList.clear();
				videoList.addAll(list);
				mViewHolderWrapper.getProxy().notifyDataSetChanged();
			}
		}
		// Ends the refresh or load-more state even when no rows changed.
		mViewHolderWrapper.stopRefreshAction(true);
		// The empty hint is shown when the response had no data block or the list is still empty
		// after applying it.
		if (dataBean == null || videoList.size() == 0) {
			setEmptyView(getString(R.string.fg_error_empty));
		}
	}

	@Override
	public void onRequestRemoteDataFailure(Object msg) {
		// A failure keeps the existing rows; the hint appears only when nothing has been loaded.
		mViewHolderWrapper.stopRefreshAction(false);
		if (videoList.size() == 0) {
			setEmptyView(getString(R.string.fg_error_empty));
		}
	}

	public void setEmptyView(String hintString) {
		// The hint takes the list's place inside the refresh view while the list is empty, so a pull
		// still refreshes and later rows show again.
		((CustomRefreshRecyclerView) findViewById(R.id.refresh_video_list)).setEmptyView(R.layout.layout_empty, R.id.hint_empty_text, hintString);
	}
}
