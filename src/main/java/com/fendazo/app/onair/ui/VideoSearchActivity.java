/*
 * Search screen for live and replay videos. It fills the query box from the launching intent, asks
 * the presenter for hot searches and hot tags, and draws the stored search history at once. The
 * presenter callbacks store each remote list and build its section only when the list is non-null;
 * on failure that section stays empty. Typed text, a history row and a hot word all go through
 * commitSearchText, which moves the term to the front of the history, saves it and opens
 * VideoListActivity by keyword; a tag opens it by tag id. mSearchAction makes onResume redraw the
 * history after a search.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;
import com.fendazo.app.onair.presenter.PVideoSearchActivity;
import com.fendazo.app.widget.glide.CornersTransform;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.adapter.GridViewBaseAdaptor;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播/回放 - 搜索
 */

public class VideoSearchActivity extends BaseNativeActivity implements IVideoSearchActivity {
    /**
     * Intent extra key written by go() and read by doIntentData().
     */
    private static final String SEARCH_EXTRA_CONTENT = "SEARCH_EXTRA_CONTENT";

    private PVideoSearchActivity mPresenter;
    /**
     * Starts as "" so the edit box is empty when no extra was passed; doIntentData only overwrites
     * it with a non-empty value.
     */
    private String mSearchContent = "";
    private EditText mEdt_search;
    private LinearLayout mLl_history_group;
    private LinearLayout mLl_history_clear;
    private LinearLayout mLl_hot_group;
    /**
     * In-memory copy of the stored history, newest first. It is changed here and then handed whole
     * to commitSearchHistory to be saved.
     */
    private List<String> mSearchHistory = new ArrayList<>();
    private List<VideoSearchHotSearchBean.DataBean> mHotSearchBean;
    private List<VideoSearchHotTagBean.DataBean> mHotTagsBean;
    /**
     * Set by every search and never cleared, so after the first search each onResume redraws the
     * history.
     */
    private boolean mSearchAction;

    /**
     * Rank badge backgrounds: ranks 1 to 3 each get their own color, and rank 4 onward share the
     * last one.
     */
    private int[] mHotColorArrays = {
            R.color.live_search_hot_01,
            R.color.live_search_hot_02,
            R.color.live_search_hot_03,
            R.color.live_search_hot_04
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_video_search_text) {
                // Trimmed so input made only of spaces counts as empty and is neither searched nor
                // stored.
                mSearchContent = mEdt_search.getText().toString().trim();
                if (!TextUtils.isEmpty(mSearchContent)) {
                    commitSearchText(mSearchContent);
                }
            }
        }
    };

    /**
     * Starts the screen with an optional first query; null or empty leaves the box empty.
     */
    public static void go(Context context, String searchContent) {
        Intent intent = new Intent();
        intent.putExtra(SEARCH_EXTRA_CONTENT, searchContent);
        intent.setClass(context, VideoSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_search;
    }

    @Override
    protected void initView() {
        super.initView();

        // Must run before setText below so the box shows the value passed in the intent.
        doIntentData();

        // initData calls mPresenter, so this must have run before initData.
        mPresenter = new PVideoSearchActivity(this);
        mEdt_search = (EditText) findViewById(R.id.ed_live_search);
        mEdt_search.setText(mSearchContent);

        mLl_history_group = (LinearLayout) findViewById(R.id.ll_search_history_group);
        mLl_history_clear = (LinearLayout) findViewById(R.id.ll_search_history_clear);

        mLl_hot_group = (LinearLayout) findViewById(R.id.ll_search_hot_group);

        findViewById(R.id.tv_video_search_text).setOnClickListener(mOnClickListener);
    }

    private void doIntentData() {
        String searchContent = getIntent().getStringExtra(SEARCH_EXTRA_CONTENT);
        if (!TextUtils.isEmpty(searchContent)) {
            mSearchContent = searchContent;
        }
    }

    @Override
    protected void initData() {
        // Results come back through onGetRemoteHotSearch and onGetRemoteHotTags, which build those
        // sections.
        mPresenter.queryVideoHotSearch();
        mPresenter.queryVideoHotTags();

        // History comes straight back from the presenter as a list, so it is drawn without waiting
        // for the remote data.
        initHistorySearch();
    }

    /**
     * Binds mHotTagsBean into the tag grid. Each cell loads the tag icon with 7dp rounded corners,
     * and a tap searches by the tag id.
     */
    private void initHotTags() {
        GridView gridView = (GridView) findViewById(R.id.gv_hot_tag);
        GridViewBaseAdaptor tagsAdaptor = new GridViewBaseAdaptor(
                mHotTagsBean, R.layout.item_video_search_tag,
                new GridViewBaseAdaptor.BindViewDataListener<VideoSearchHotTagBean.DataBean>() {
                    @Override
                    public void onBindView(GridViewBaseAdaptor.GridViewHolder holder,
                                           final VideoSearchHotTagBean.DataBean showItem,
                                           final int position) {
                        ImageView iv = (ImageView) holder.getSubViewById(R.id.iv_search_tag);
                        Glide.with(ApplicationContext.getContext())
                                .load(ImageUtils.formatImageUrl(showItem.getTagIcon(), "!SQ450"))
                                .transform(new CornersTransform(ApplicationContext.getContext(),
                                        StyleUtils.dp2px(ApplicationContext.getContext(), 7)))
                                .into(iv);

                        TextView tv = (TextView) holder.getSubViewById(R.id.tv_search_tag_content);
                        tv.setText(showItem.getTagName());

                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commitSearchTag(showItem.getId());
                            }
                        });
                    }
                });

        gridView.setAdapter(tagsAdaptor);
    }

    /**
     * Rebuilds the history section from the presenter's stored list. Clearing both the list and
     * the row container first stops rows from repeating when this runs again after a delete, a
     * clear-all or onResume.
     */
    private void initHistorySearch() {
        mSearchHistory.clear();
        mSearchHistory.addAll(mPresenter.getSearchHistory());
        mLl_history_group.removeAllViews();

        if (mSearchHistory.size() > 0) {
            mLl_history_clear.setVisibility(View.VISIBLE);
            // Clear-all saves an empty list and then redraws, and the redraw hides this button
            // through the else branch.
            mLl_history_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchHistory.clear();
                    mPresenter.commitSearchHistory(mSearchHistory);
                    initHistorySearch();
                }
            });

            // Shows at most three entries: with five stored items the loop runs for i = 0 to 2,
            // and with two it runs for i = 0 to 1.
            for (int i = 0; i < (mSearchHistory.size() < 3 ? mSearchHistory.size() : 3); i++) {
                final String historyItem = mSearchHistory.get(i);
                View childView = View.inflate(this, R.layout.item_video_search_history, null);
                TextView tvContent = (TextView) childView.findViewById(R.id.tv_search_history);
                tvContent.setText(historyItem);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitSearchText(historyItem);
                    }
                });

                View iv_close = childView.findViewById(R.id.iv_search_history_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by value from the full list, including entries past the three
                        // shown, then saves and redraws.
                        mSearchHistory.remove(historyItem);
                        mPresenter.commitSearchHistory(mSearchHistory);
                        initHistorySearch();
                    }
                });
                mLl_history_group.addView(childView);

            }
        } else {
            mLl_history_clear.setVisibility(View.GONE);
        }
    }

    /**
     * Draws at most seven hot-search rows. mHotSearchBean must be non-null, which
     * onGetRemoteHotSearch checks before calling this.
     */
    private void initHotSearch() {
        mLl_hot_group.removeAllViews();
        int count = mHotSearchBean.size() > 7 ? 7 : mHotSearchBean.size();
        for (int i = 0; i < count; i++) {
            final VideoSearchHotSearchBean.DataBean dataBean = mHotSearchBean.get(i);
            View childView = View.inflate(this, R.layout.item_video_search_hot, null);
            TextView tv_id = (TextView) childView.findViewById(R.id.tv_search_hot_id);
            // The rank starts at 1, so index 0 shows "1".
            tv_id.setText(String.valueOf(i + 1));
            // Indexes 0 to 2 pick the first three colors, and indexes 3 to 6 all use
            // mHotColorArrays[3]; for example i = 5 gives mHotColorArrays[3].
            tv_id.setBackgroundResource(mHotColorArrays[i <= 2 ? i : 3]);
            TextView tv_content = (TextView) childView.findViewById(R.id.tv_search_hot_content);
            tv_content.setText(dataBean.getSearchWord());
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitSearchText(dataBean.getSearchWord());
                }
            });
            mLl_hot_group.addView(childView);
        }
    }

    private void commitSearchText(String searchContent) {
        mSearchAction = true;
        // Removing and then adding at index 0 keeps each term once and moves it to the front:
        // history [b, a] plus a search for "a" becomes [a, b].
        mSearchHistory.remove(searchContent);
        mSearchHistory.add(0, searchContent);
        mPresenter.commitSearchHistory(mSearchHistory);

        // The history rows are not redrawn here; onResume redraws them when this screen comes
        // back.
        VideoListActivity.go(this, "keyword", searchContent);
    }

    /**
     * A tag search is not added to the history; it only sets the flag so onResume redraws the
     * history.
     */
    private void commitSearchTag(int searchContent) {
        mSearchAction = true;

        VideoListActivity.go(this, "tag", String.valueOf(searchContent));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSearchAction) {
            initHistorySearch();
        }
    }

    @Override
    public void onGetRemoteHotSearch(VideoSearchHotSearchBean data) {
        // Only the returned list is checked for null, not data itself.
        mHotSearchBean = data.getData();
        if (mHotSearchBean != null) {
            initHotSearch();
        }
    }

    @Override
    public void onRequestHotSearchFailure(Object msg) {

    }

    @Override
    public void onGetRemoteHotTags(VideoSearchHotTagBean data) {
        // Same pattern as the hot searches: the grid is built only when the list is non-null.
        mHotTagsBean = data.getData();
        if (mHotTagsBean != null) {
            initHotTags();
        }
    }

    @Override
    public void onRequestHotTagsFailure(Object msg) {

    }
}
