/*
 * Shows the paged comment list for one moment, whose id comes from the fragment arguments.
 * initData reads that id and requests page 1. Pull-to-refresh resets the page counter to 0 and
 * asks for page 1 again, while load-more asks for the page after the last one loaded. Every
 * Retrofit callback for the page now expected ends in onGetRemoteData (a superseded request's
 * reply is dropped), which uses mCurrentPage to decide whether to end a refresh or a load-more,
 * merges the items into mItems (the list the adapter shows) and advances the counter. Rows are
 * bound in onBindView, where a like tap goes through MomentLikeManager and is posted on EventBus,
 * so MomentsDetailsFragment can update its preview of the same comment.
 */
package com.fendazo.moments.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.view.FocusNoLinearLayoutManager;
import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsCommentBean;
import com.fendazo.base.ui.BaseNativeFragment;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.moments.adaptor.MomentsRecyclerAdapter;
import com.fendazo.base.widget.CustomDrawableTextView;
import com.fendazo.user.MomentLikeManager;
import com.fendazo.user.UserAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MomentsCommentFragment extends BaseNativeFragment
        implements MomentsRecyclerAdapter.BindViewDataListener<MomentsCommentBean.DataBean.ContentBean.ListBean> {
    private static final String TAG = MomentsCommentFragment.class.getName();
    private XRefreshView xRefreshView;
    private MomentsRecyclerAdapter<MomentsCommentBean.DataBean.ContentBean.ListBean> mRecyclerAdapter;
    /**
     * Backing list handed to the adapter in initView; a first-page result replaces its contents in
     * place, so the adapter keeps the same list instance.
     */
    private List<MomentsCommentBean.DataBean.ContentBean.ListBean> mItems = new ArrayList<>();
    /**
     * Number of pages loaded so far; 0 means the next response is handled as a refresh. The page
     * requested is always this plus one, so 0 asks for page 1 and 2 asks for page 3.
     */
    private int mCurrentPage = 0;
    private String mPubId; // 当前被点击的说说id

    @Override
    protected int setLayout() { // 设置布局
        return R.layout.fragment_moments_comment;
    }

    @Override
    protected void initData() { // 设置数据源
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a moments ListBean under this key yields an id; any other payload leaves mPubId
            // null and shows the error toast instead of loading.
            Serializable serializable = bundle.getSerializable("key_moment_date");
            if (serializable != null) {
                if (serializable instanceof MomentsBean.DataBean.ContentBean.ListBean) {
                    MomentsBean.DataBean.ContentBean.ListBean momentBean = (MomentsBean.DataBean.ContentBean.ListBean) serializable;
                    mPubId = momentBean.getId();
                }
            }
        }
        if (mPubId != null) {
            getRemoteData(getNextPage());
        } else {
            MyToast.show(R.string.date_error);
        }
    }

    /**
     * Requests one page asynchronously; the page number is sent as a string together with the
     * session id from SpUtils.
     */
    private void getRemoteData(final int nextPage) {
        if (TextUtils.isEmpty(mPubId)) {
            Logger.e(TAG, "当前文章id为null，无法获取评论列表");
        }
        Call<MomentsCommentBean> call = RetrofitHelper.getInstance().getComments(SpUtils.getSid(), String.valueOf(nextPage), mPubId);
        call.enqueue(new Callback<MomentsCommentBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsCommentBean> call, @NonNull Response<MomentsCommentBean> response) {
                // A reply for a page other than the one now expected belongs to a superseded request.
                if (nextPage != getNextPage()) return;
                // Only an HTTP success whose body reports state 1 counts as data; every other
                // outcome falls through to the null path, so the refresh or load-more indicator is
                // still stopped.
                if (response.isSuccessful()) {
                    MomentsCommentBean body = response.body();
                    if ((null != body) && (1 == body.getState())) {
                        onGetRemoteData(body);
                        return;
                    }
                }
                onGetRemoteData(null);
                MyToast.show(R.string.remote_error);
            }

            @Override
            public void onFailure(@NonNull Call<MomentsCommentBean> call, @NonNull Throwable t) {
                if (nextPage != getNextPage()) return;
                Logger.e(TAG, t.getMessage());
                onGetRemoteData(null);
                MyToast.show(R.string.remote_error);
            }
        });
    }

    private void onGetRemoteData(MomentsCommentBean body) {
        // The callback can arrive after the fragment is detached; without a context no views are
        // touched.
        if (getContext() == null) return;
        if (body == null) {
            // mCurrentPage still holds its value from before the request, so 0 means this was the
            // first load or a refresh.
            if (mCurrentPage == 0) {
                xRefreshView.stopRefresh(false);
            } else {
                xRefreshView.stopLoadMore();
            }
        } else {
            if (mCurrentPage == 0) {
                xRefreshView.stopRefresh(true);
                List<MomentsCommentBean.DataBean.ContentBean.ListBean> list = body.getData().getContent().getList();
                // An empty first page while nothing is shown only raises a toast and returns
                // before the counter advances, so the next load-more asks for page 1 again. If
                // items are already shown, an empty list clears them.
                if (mItems.size() == 0 && (list == null || list.size() == 0)) {
                    MyToast.show(R.string.moments_no_comment);
                    return;
                }
                mItems.clear();
                if (list != null) {
                    mItems.addAll(list);
                }
            } else {
                // Later pages are appended one by one after the adapter's current data items.
                List<MomentsCommentBean.DataBean.ContentBean.ListBean> more = body.getData().getContent().getList();
                if (more != null) {
                    for (MomentsCommentBean.DataBean.ContentBean.ListBean bean : more) {
                        mRecyclerAdapter.insert(bean, mRecyclerAdapter.getAdapterItemCount());
                    }
                }
                // A full page of 20 means more may follow; a shorter page, for example 7 items,
                // marks loading complete so the footer stops offering more.
                if (body.getData().getContent().getSize() == 20) {
                    xRefreshView.stopLoadMore(false);
                } else {
                    xRefreshView.setLoadComplete(true);
                }
            }
            // Advanced only after a successful response, so a failed load-more asks for the same
            // page next time.
            mCurrentPage++;
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() { // 控件初始化、设置事件等
        super.initView();
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // 配置RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_moments_comment);
        recyclerView.setHasFixedSize(true);
        // 配置adapter
        mRecyclerAdapter = new MomentsRecyclerAdapter<MomentsCommentBean.DataBean.ContentBean.ListBean>(mItems, this) {
            @Override
            protected int getTypeLayout(int viewType) {
                return R.layout.item_moments_comment_content;
            }
        };
        mRecyclerAdapter.setHeaderView(R.layout.layout_header_moments_comment, recyclerView);
        // 配置layoutManager
        FocusNoLinearLayoutManager layoutManager = new FocusNoLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mRecyclerAdapter);
        // 设置默认的加载更多样式
        xRefreshView.setPullLoadEnable(true);
        // Load-more starts only when the user pulls up, not automatically on reaching the list
        // end.
        xRefreshView.setAutoLoadMore(false);
        mRecyclerAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
        // 固定列表头
        xRefreshView.setPinnedContent(true);
        // 隐藏刷新时间
        xRefreshView.hideRefreshTimeView();
        // 设置刷新事件
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting to 0 makes the response handler replace the list instead of appending
                // to it.
                mCurrentPage = 0;
                getRemoteData(getNextPage());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getRemoteData(getNextPage());
            }
        });
    }

    /**
     * 触发刷新事件
     */
    public void refreshComment() {
        // The view is null until initView has run, and the call is then ignored.
        if (xRefreshView != null) {
            xRefreshView.startRefresh();
        }
    }

    @Override
    public void onBindView(MomentsRecyclerAdapter.SimpleAdapterViewHolder holder, final MomentsCommentBean.DataBean.ContentBean.ListBean showItem) {
        ImageView iv_avatar = (ImageView) holder.getSubViewById(R.id.iv_moments_avatar);
        ImageUtils.showPicAsCirWithGlide(getContext(), showItem.getImagePath(), iv_avatar);
        TextView tv_name = (TextView) holder.getSubViewById(R.id.tv_moments_name);
        if (TextUtils.isEmpty(showItem.getShopName())) {
            tv_name.setText(showItem.getNickname());
        } else {
            tv_name.setText(showItem.getShopName());
        }
        TextView tv_date = (TextView) holder.getSubViewById(R.id.tv_moments_date);
        tv_date.setText(DateTimeUtils.formatSomeAgo(showItem.getReplyDate()));
        TextView tv_comments = (TextView) holder.getSubViewById(R.id.tv_moments_comments_contents);
        tv_comments.setText(showItem.getReplyContent());
        final CustomDrawableTextView tv_likes = (CustomDrawableTextView) holder.getSubViewById(R.id.tv_moments_likes);
        // Shows the current like state without toggling it; the click below passes true to toggle.
        // The type "2" is handed to MomentLikeManager unchanged.
        changeLikes(showItem, "2", tv_likes, false);
        tv_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLikes(showItem, "2", tv_likes, true);
                // The clicked bean is posted so MomentsDetailsFragment can copy its like state
                // into the matching preview comment.
                EventBus.getDefault().post(showItem);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        UserAction.executeLikeTask();
    }

    private int getNextPage() {
        return mCurrentPage + 1;
    }

    private void changeLikes(MomentsCommentBean.DataBean.ContentBean.ListBean showItem, String typeLike, CustomDrawableTextView tv_likes, boolean isClick) {
        MomentLikeManager.syncLikes(showItem, typeLike, tv_likes, isClick);
    }
}
