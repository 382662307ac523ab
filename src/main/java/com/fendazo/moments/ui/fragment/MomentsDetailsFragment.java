/*
 * Shows one moment in full: a header with author, date and text, a list of its pictures or its
 * single video, and a footer previewing up to three comments. initBundle reads the moment bean
 * from the arguments, and setLayout relies on it already being there, so a missing bean or type 0
 * shows the error layout. initData fetches the first comment page; the result passes through
 * onGetRemoteComment into addFooterView and bindFooterLayout. The fragment is registered on
 * EventBus from initBundle until onDestroy, so likes made on the full comment list are mirrored in
 * the footer.
 */
package com.fendazo.moments.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsCommentBean;
import com.fendazo.base.service.retrofit.bean.MomentsTypeModel;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.BaseNativeFragment;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.adaptor.PowerfulRecycleAdapter;
import com.fendazo.moments.ui.presenter.modul.VideoHelper;
import com.fendazo.moments.video.utils.VideoThumb;
import com.fendazo.base.widget.CustomDrawableTextView;
import com.fendazo.user.MomentLikeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MomentsDetailsFragment extends BaseNativeFragment
        implements PowerfulRecycleAdapter.BindViewDataListener<String> {
    private static final String TAG = MomentsDetailsFragment.class.getName();
    private PowerfulRecycleAdapter<String> mAdapter;
    /**
     * Media addresses split from the comma-separated pubMedia field; null when that field is
     * empty.
     */
    private List<String> mMediaUrls;
    private MomentsBean.DataBean.ContentBean.ListBean mMomentsDetailsBean;
    /**
     * The at most three previewed comments, kept so like events can be matched to them by id.
     */
    private List<MomentsCommentBean.DataBean.ContentBean.ListBean> mCommentDatas = new ArrayList<>();
    /**
     * One footer slot per previewed comment: entry i of mCommentDatas is bound into mFooterIds[i],
     * which is why the preview is capped at three.
     */
    private static final int[] mFooterIds = {R.id.item_details_comment_one, R.id.item_details_comment_two, R.id.item_details_comment_three};
    private View mCommentView;

    @Override
    protected void initBundle() {
        super.initBundle();
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable("key_intent_bean");
            if (serializable != null) {
                if (serializable instanceof MomentsBean.DataBean.ContentBean.ListBean) {
                    mMomentsDetailsBean = (MomentsBean.DataBean.ContentBean.ListBean) serializable;
                    if (!TextUtils.isEmpty(mMomentsDetailsBean.getPubMedia())) {
                        // For example "a.jpg,b.jpg" gives two entries, one picture row each;
                        // Arrays.asList returns a fixed-size list.
                        mMediaUrls = Arrays.asList(mMomentsDetailsBean.getPubMedia().split(","));
                    }
                }
            }
        }
        // Paired with the unregister call in onDestroy.
        registerEventBus(); // 接受点赞事件
    }

    @Override
    protected int setLayout() {
        // Without a bean or with type 0 the error layout is used instead of the details layout.
        if ((mMomentsDetailsBean != null) && (mMomentsDetailsBean.getType() != 0)) {
            return R.layout.layout_moments_details;
        } else {
            return R.layout.layout_moments_error;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_moments_details);
        // When the inflated layout has no list, no adapter, header or footer host is created.
        if (recyclerView == null) return;
        int layoutId;
        // Type 1 shows every picture; type 2 keeps only the first media entry as the video; any
        // other type returns with no adapter set.
        switch (mMomentsDetailsBean.getType()) {
            case MomentsTypeModel.TYPE_PICTURE:
                layoutId = R.layout.item_moments_details_pic;
                break;
            case MomentsTypeModel.TYPE_VIDEO:
                layoutId = R.layout.item_moments_details_video;
                mMediaUrls = Collections.singletonList(mMediaUrls.get(0));
                break;
            default:
                return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new PowerfulRecycleAdapter<>(mMediaUrls, layoutId, this);
        recyclerView.setAdapter(mAdapter);
        // Must follow the adapter creation, because bindTextView attaches its view as the adapter
        // header.
        bindTextView();
    }

    @Override
    protected void initData() {
        super.initData();
        if (mMomentsDetailsBean != null) {
            if (!TextUtils.isEmpty(mMomentsDetailsBean.getId())) {
                getRemoteComment(mMomentsDetailsBean.getId());
            }
        }
    }

    /**
     * 获取远程热评数据
     */
    public void getRemoteComment(String pubId) {
        // Always asks for page 1; only its first three entries are shown.
        Call<MomentsCommentBean> call = RetrofitHelper.getInstance().getComments(SpUtils.getSid(), "1", pubId);
        call.enqueue(new Callback<MomentsCommentBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsCommentBean> call, @NonNull Response<MomentsCommentBean> response) {
                MomentsCommentBean body = response.body();
                // Retrofit's body() is null for an unsuccessful HTTP response, so such responses
                // also take the else branch, where the response is logged.
                if (body != null && body.getState() == 1) {
                    onGetRemoteComment(body);
                } else {
                    onGetRemoteComment(null);
                    Logger.e(TAG, response.toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MomentsCommentBean> call, @NonNull Throwable t) {
                onGetRemoteComment(null);
                Logger.e(TAG, t.getMessage());
            }
        });
    }


    private void onGetRemoteComment(MomentsCommentBean body) {
        // The callback can arrive after the fragment is detached; without a context nothing is
        // bound.
        if (getContext() == null) {
            return;
        }
        if (body != null) {
            // Cleared before refilling so a repeated fetch does not leave stale or duplicate
            // entries.
            mCommentDatas.clear();
            List<MomentsCommentBean.DataBean.ContentBean.ListBean> list = null;
            // A missing data or content level throws here and is shown like an empty result.
            try {
                list = body.getData().getContent().getList();
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage());
                addFooterView(null);
                return;
            }
            if (list != null && list.size() > 0) {
                // Copies min(size, 3) entries, so 5 comments give 3 and 2 give 2, which keeps
                // every index inside mFooterIds.
                for (int i = 0; i < (list.size() >= 3 ? 3 : list.size()); i++) {
                    mCommentDatas.add(list.get(i));
                }
                addFooterView(mCommentDatas);
            } else {
                addFooterView(null);
            }
        } else {
            addFooterView(null);
        }
    }

    private void addFooterView(List<MomentsCommentBean.DataBean.ContentBean.ListBean> newData) {
        if (mAdapter == null) return;
        // Inflated once and reused, so later results and like events rebind the same view; it is
        // not attached to a parent here because the adapter places it as its footer.
        if (mCommentView == null) {
            mCommentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_moments_details_comment, getContentView(), false);
        }
        // Only the first newData.size() slots are bound and made visible; with no data the
        // no-comment hint is shown instead.
        if (newData != null) {
            for (int i = 0; i < newData.size(); i++) {
                bindFooterLayout(mCommentView, mFooterIds[i], newData.get(i));
            }
        } else {
            mCommentView.findViewById(R.id.tv_no_comment).setVisibility(View.VISIBLE);
        }
        // Set after every result, including failures, so the footer with its hint always appears
        // once loading ends.
        mAdapter.setFooterView(mCommentView);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one comment into the slot with the given id; also called again from the event handler
     * to refresh a slot after a like.
     */
    private void bindFooterLayout(View commentView, int mFooterId, final MomentsCommentBean.DataBean.ContentBean.ListBean dateBean) {
        View view = commentView.findViewById(mFooterId);
        view.setVisibility(View.VISIBLE);
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_moments_avatar);
        ImageUtils.showPicAsCirWithGlide(getContext(), dateBean.getImagePath(), iv_avatar);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_moments_name);
        if (TextUtils.isEmpty(dateBean.getShopName())) {
            tv_name.setText(dateBean.getNickname());
        } else {
            tv_name.setText(dateBean.getShopName());
        }
        TextView tv_date = (TextView) view.findViewById(R.id.tv_moments_date);
        tv_date.setText(DateTimeUtils.formatSomeAgo(dateBean.getReplyDate()));
        TextView tv_comments = (TextView) view.findViewById(R.id.tv_moments_comments_contents);
        tv_comments.setText(dateBean.getReplyContent());
        final CustomDrawableTextView tv_likes = (CustomDrawableTextView) view.findViewById(R.id.tv_moments_likes);
        // Shows the like state without toggling; the click toggles it. Unlike the full list, this
        // click posts no EventBus event.
        changeLikes(dateBean, "2", tv_likes, false);
        tv_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLikes(dateBean, "2", tv_likes, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Receives beans posted by MomentsCommentFragment's like click. With EventBus's default thread
     * mode it runs on the posting thread, which is that click handler's main thread. The first
     * preview comment with the same id takes the new like flag and count and its slot is rebound;
     * later entries are not checked.
     */
    @Subscribe
    public void onEventMainThread(MomentsCommentBean.DataBean.ContentBean.ListBean event) {
        Logger.d(TAG, "收到了消息eventB，修改点赞");
        if (mCommentView != null) {
            for (int i = 0; i < mCommentDatas.size(); i++) {
                if (event.getId().equals(mCommentDatas.get(i).getId())) { // 找到被点赞的view
                    mCommentDatas.get(i).setIsLike(event.isLike());
                    mCommentDatas.get(i).setLikes(event.getLikes());
                    bindFooterLayout(mCommentView, mFooterIds[i], mCommentDatas.get(i));
                    break;
                }
            }
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the header row from the moment bean: avatar, name, relative date and text, with shop
     * details when a shop name is present.
     */
    private void bindTextView() {
        View textView = LayoutInflater.from(getContext()).inflate(R.layout.layout_moments_details_text,
                getContentView(), false);
        ImageView iv_avatar = (ImageView) textView.findViewById(R.id.iv_moments_details_avatar);
        TextView tv_name = (TextView) textView.findViewById(R.id.tv_moments_details_name);
        TextView tv_date = (TextView) textView.findViewById(R.id.tv_moments_details_date);
        TextView tv_content = (TextView) textView.findViewById(R.id.tv_moments_details_content);
        if (!TextUtils.isEmpty(mMomentsDetailsBean.getImagePath())) {
            // Only the first comma-separated image path is used as the avatar; the default avatar
            // covers both loading and failure.
            Glide.with(getContext()).load(mMomentsDetailsBean.getImagePath().split(",")[0])
                    .placeholder(R.mipmap.avatar)
                    .error(R.mipmap.avatar)
                    .centerCrop().into(iv_avatar);
        } else {
            iv_avatar.setImageResource(R.mipmap.avatar);
        }
        // A shop name shows the shop hint and makes the header open the shop page; otherwise the
        // nickname is shown and the header has no click action.
        if (!TextUtils.isEmpty(mMomentsDetailsBean.getShopName())) {
            tv_name.setText(mMomentsDetailsBean.getShopName());
            textView.findViewById(R.id.tv_moments_details_shop_hint).setVisibility(View.VISIBLE);
            textView.findViewById(R.id.ll_moments_details_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String shopId = mMomentsDetailsBean.getShopId();
                    if (TextUtils.isEmpty(shopId)) {
                        MyToast.show(R.string.network_error);
                    } else {
                        // The shop page address comes from the page configuration tagged
                        // fy_mall_shop, with shopId and shopName appended as query parameters, and
                        // is handed to PoplayerActivity in the page.config extra.
                        String url = PageConfigHelper.getUrlByTag("fy_mall_shop");
                        PageConfigBean targetPageConfig = PageConfigHelper.findPageConfig("fy_mall_shop");
                        String urlFinal = new StringBuilder(url)
                                .append("?shopId=")
                                .append(shopId)
                                .append("&shopName=")
                                .append(Uri.encode(mMomentsDetailsBean.getShopName()))
                                .toString();
                        targetPageConfig.setUrl(urlFinal);
                        Intent intent = new Intent(getContext(), PoplayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("page.config", targetPageConfig);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {
            tv_name.setText(mMomentsDetailsBean.getNickname());
        }
        // The date row is hidden when no publish date is present.
        if (!TextUtils.isEmpty(mMomentsDetailsBean.getPubDate())) {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(DateTimeUtils.formatSomeAgo(mMomentsDetailsBean.getPubDate()));
        } else {
            tv_date.setVisibility(View.GONE);
        }
        String pubContent = mMomentsDetailsBean.getPubContent();
        if (TextUtils.isEmpty(pubContent)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(pubContent);
        }
        // Requires mAdapter, which initView creates just before calling this method.
        mAdapter.setHeaderView(textView);
    }

    @Override
    public void onBindView(PowerfulRecycleAdapter.NewViewHolder holder, final String showItem) {
        // Each row is bound by the moment type: a picture for type 1, a video thumbnail for type
        // 2, nothing for any other type.
        if (mMomentsDetailsBean == null) return;
        switch (mMomentsDetailsBean.getType()) {
            case MomentsTypeModel.TYPE_PICTURE:
                ImageView imageView = (ImageView) holder.getSubViewById(R.id.iv_image);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // FIT_CENTER shows the whole picture; a placeholder image replaces one that fails
                // to load.
                Glide.with(this).load(showItem).error(R.mipmap.global_pre_image).into(imageView);
                break;
            case MomentsTypeModel.TYPE_VIDEO:
                bindVideoView(holder, showItem);
                break;
            default:
                break;
        }
    }

    private void bindVideoView(PowerfulRecycleAdapter.NewViewHolder holder, final String showItem) {
        // Tapping the video area opens the address full screen, while VideoThumb loads a thumbnail
        // into the row.
        holder.getSubViewById(R.id.rl_moments_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoHelper.startVideoFullScreen(getContext(), showItem);
            }
        });
        ImageView imageView = (ImageView) holder.getSubViewById(R.id.iv_moments_video);
        VideoThumb.newClient().load(showItem).into(imageView);
    }

    private void changeLikes(MomentsCommentBean.DataBean.ContentBean.ListBean showItem, String typeLike,
                             CustomDrawableTextView tv_likes, boolean isClick) {
        MomentLikeManager.syncLikes(showItem, typeLike, tv_likes, isClick);
    }
}
