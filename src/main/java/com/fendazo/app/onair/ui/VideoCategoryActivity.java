/*
 * Video category screen. The static go method starts it with a title that appears in the search
 * bar, and tapping that bar opens the search screen. initData sends two independent presenter
 * requests, one for categories and one for hot tags. A category reply rebuilds two areas: the
 * multi-level rows, each with a header and up to six children, and the all-category grid. A hot
 * tag reply rebuilds the tag grid. Every category, child or tag tap ends in VideoListActivity,
 * with the type "category" or "tag" and the id as a string.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoCategoryBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;
import com.fendazo.app.onair.presenter.PVideoCategoryActivity;
import com.fendazo.app.widget.glide.CornersTransform;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.adapter.GridViewBaseAdaptor;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类
 */
public class VideoCategoryActivity extends BaseNativeActivity implements IVideoCategoryActivity {

    /**
     * Intent extra key shared by go, which writes the title, and doIntentData, which reads it
     * back.
     */
    private static final String CATEGORY_EXTRA_TITLE = "category_extra_title";
    /**
     * Entries for the all-category grid. They are cleared and refilled from the presenter's
     * getAllCategory on each non-empty category reply, then handed to a new grid adapter.
     */
    private List<VideoCategoryBean.DataBean> mAllData = new ArrayList<>();
    /**
     * Hot tags, replaced in place on each non-empty hot tag reply before initHotTag builds the
     * grid.
     */
    private List<VideoSearchHotTagBean.DataBean> mHotTagData = new ArrayList<>();
    /**
     * Multi-level categories taken from the presenter's getMutiCategory on each category reply.
     * The field must be non-null when initMutiCategory runs.
     */
    private List<VideoCategoryBean.DataBean> mMutiData;
    private String mTitle;
    private PVideoCategoryActivity mPresenter;
    private LinearLayout mLl_Muti_Category_group;


    /**
     * The title view and the search hint view share this listener, so tapping either opens the
     * search screen with a null argument.
     */
    private View.OnClickListener mTitleOnClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoSearchActivity.go(VideoCategoryActivity.this, null);
        }
    };

    /**
     * The title is stored under CATEGORY_EXTRA_TITLE and read back by doIntentData when the screen
     * builds its views.
     */
    public static void go(Context context, String title) {
        Intent intent = new Intent();
        intent.putExtra(CATEGORY_EXTRA_TITLE, title);
        intent.setClass(context, VideoCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_category;
    }

    @Override
    protected void initView() {
        super.initView();
        // The title is read first because the search view shows it a few lines below.
        doIntentData();
        // The presenter is created before initData, which uses it for both requests.
        mPresenter = new PVideoCategoryActivity(this);
        TextView tv_search = findViewById(R.id.tv_video_search);
        TextView tv_search_text = findViewById(R.id.tv_video_search_text);
        tv_search.setText(mTitle);
        tv_search.setOnClickListener(mTitleOnClickLister);
        tv_search_text.setOnClickListener(mTitleOnClickLister);
        mLl_Muti_Category_group = findViewById(R.id.ll_category_muti_group);
    }

    private void doIntentData() {
        mTitle = getIntent().getStringExtra(CATEGORY_EXTRA_TITLE);

    }

    @Override
    protected void initData() {
        // The two requests fill separate views, so neither callback depends on the other arriving
        // first.
        mPresenter.queryVideoCategoryAll();
        mPresenter.queryVideoHotTags();
    }


    @Override
    public void onGetRemoteCategoryData(VideoCategoryBean data) {
        //获取所有分类
        List<VideoCategoryBean.DataBean> list = data.getData();
        // A null or empty category list leaves the current views as they are. The list only
        // decides whether to update; the rows shown come from the presenter's getMutiCategory and
        // getAllCategory. data itself must be non-null.
        if (list == null || list.size() == 0) {
            return;
        }
        mMutiData = mPresenter.getMutiCategory();
        mAllData.clear();
        mAllData.addAll(mPresenter.getAllCategory());
        initMutiCategory();
        initAllCategory();
    }

    @Override
    public void onRequestRemoteCategoryDataFailure(Object message) {
        // message is null when the request completed without a response.
        Logger.e(LOG_TAG, "onRequestRemoteCategoryDataFailure : " + message);
    }

    @Override
    public void onGetRemoteHotTags(VideoSearchHotTagBean data) {
        List<VideoSearchHotTagBean.DataBean> list = data.getData();
        // A null or empty tag list keeps the tags already shown.
        if (list == null || list.size() == 0) {
            return;
        }
        mHotTagData.clear();
        mHotTagData.addAll(list);
        initHotTag();
    }

    @Override
    public void onRequestHotTagsFailure(Object msg) {
        // msg is null when the request completed without a response.
        Logger.e(LOG_TAG, "onRequestHotTagsFailure : " + msg);
    }

    private void initMutiCategory() {
        // Earlier rows are removed first, so a repeated category reply replaces them instead of
        // adding a second set.
        mLl_Muti_Category_group.removeAllViews();
        if (mMutiData.size() == 0) {
            return;

        }
        for (int i = 0; i < mMutiData.size(); i++) {
            final VideoCategoryBean.DataBean dataBean = mMutiData.get(i);
            View view = View.inflate(this, R.layout.item_cetagory_muti, null);
            ImageView iv = view.findViewById(R.id.iv_category_muti);
            View categoryLayout = view.findViewById(R.id.rl_category_muti);
            // Tapping a row's header searches by the parent category id.
            categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitSearchCategory(dataBean.getId());
                }
            });
            // Backgrounds alternate by position: rows 0, 2 and 4 get the first image, and rows 1,
            // 3 and 5 get the second.
            if (i % 2 == 0) {
                iv.setImageResource(R.mipmap.video_category_muti_one);
            } else {
                iv.setImageResource(R.mipmap.video_category_muti_two);
            }
            TextView tv_first_name = view.findViewById(R.id.tv_category_muti_first_name);
            tv_first_name.setText(dataBean.getName());
            GridView gridView = view.findViewById(R.id.gv_muti_category);
            gridView.setNumColumns(2);
            List<VideoCategoryBean.DataBean.ChildrenBean> childrenBeans = new ArrayList<>();
            // At most six children are shown, in two columns, which makes three rows. With 9
            // children only the first 6 are copied into a new list. With 6 or fewer, the children
            // list itself is used. getChildren must be non-null.
            if (dataBean.getChildren().size() > 6) {
                for (int j = 0; j < 6; j++) {
                    childrenBeans.add(dataBean.getChildren().get(j));
                }
            } else {
                childrenBeans = dataBean.getChildren();
            }

            gridView.setAdapter(new GridViewBaseAdaptor<VideoCategoryBean.DataBean.ChildrenBean>(childrenBeans, R.layout.item_cetagory_text_content,
                    new GridViewBaseAdaptor.BindViewDataListener<VideoCategoryBean.DataBean.ChildrenBean>() {
                        @Override
                        public void onBindView(GridViewBaseAdaptor.GridViewHolder holder,
                                               final VideoCategoryBean.DataBean.ChildrenBean showItem, int position) {
                            TextView textView = (TextView) holder.getItemView();
                            textView.setText(showItem.getName());
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a child searches by the child's own id, not the
                                    // parent's.
                                    commitSearchCategory(showItem.getId());
                                }
                            });

                        }
                    }));
            mLl_Muti_Category_group.addView(view);
        }
    }

    private void initAllCategory() {
        // The grid is looked up on each call and given a fresh adapter over mAllData, so the
        // adapter always reflects the latest refill.
        GridView gridView = findViewById(R.id.gv_category_all);
        gridView.setAdapter(new GridViewBaseAdaptor<>(mAllData, R.layout.item_cetagory_text_content,
                new GridViewBaseAdaptor.BindViewDataListener<VideoCategoryBean.DataBean>() {
                    @Override
                    public void onBindView(GridViewBaseAdaptor.GridViewHolder holder,
                                           final VideoCategoryBean.DataBean showItem, int position) {
                        TextView textView = (TextView) holder.getItemView();
                        textView.setText(showItem.getName());
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commitSearchCategory(showItem.getId());
                            }
                        });

                    }
                }));
    }


    private void initHotTag() {
        GridView gridView = findViewById(R.id.gv_hot_tag);
        gridView.setAdapter(new GridViewBaseAdaptor<>(mHotTagData, R.layout.item_video_search_tag,
                new GridViewBaseAdaptor.BindViewDataListener<VideoSearchHotTagBean.DataBean>() {
                    @Override
                    public void onBindView(GridViewBaseAdaptor.GridViewHolder holder,
                                           final VideoSearchHotTagBean.DataBean showItem, int position) {
                        ImageView iv = (ImageView) holder.getSubViewById(R.id.iv_search_tag);
                        // The tag icon URL gets the "!SQ450" suffix through
                        // ImageUtils.formatImageUrl, and the image is loaded with corners rounded
                        // by 7 dp.
                        Glide.with(ApplicationContext.getContext())
                                .load(ImageUtils.formatImageUrl(showItem.getTagIcon(), "!SQ450"))
                                .transform(new CornersTransform(ApplicationContext.getContext(),
                                        StyleUtils.dp2px(ApplicationContext.getContext(), 7))).into(iv);
                        TextView textView = (TextView) holder.getSubViewById(R.id.tv_search_tag_content);
                        textView.setText(showItem.getTagName());
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commitSearchTag(showItem.getId());
                            }
                        });
                    }
                }));
    }

    /**
     * Opens VideoListActivity with the type "category" and the id as a string; for example, id 12
     * is passed as "12".
     */
    private void commitSearchCategory(int searchId) {
        VideoListActivity.go(this, "category", String.valueOf(searchId));
    }

    /**
     * Opens VideoListActivity with the type "tag" and the id as a string.
     */
    private void commitSearchTag(int searchId) {
        VideoListActivity.go(this, "tag", String.valueOf(searchId));
    }
}
