/*
 * Shows the detail screen for a single moment: a fragment renders the moment, and a footer lets
 * the user like, comment, forward or post an inline comment. The moment arrives either as a
 * serialized bean in the intent's bundle or as an id alone, which triggers an asynchronous fetch
 * whose callback then binds the screen. mData and mBundleExtra are the shared state that bindView
 * reads, giving the bundle to the fragment and hiding the footer while mData is null. Inline
 * comments are converted to JSON and posted through UserAction, and a successful post makes the
 * fragment reload comments for mPubId.
 */
package com.fendazo.moments.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.ILikeBean;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsDetailsBean;
import com.fendazo.base.service.retrofit.bean.MomentsTypeModel;
import com.fendazo.base.service.retrofit.bean.PostMomentsCommentBean;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.DeviceInformationJsonUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SoftInputUtils;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.moments.ui.fragment.MomentsDetailsFragment;
import com.fendazo.base.widget.CustomDrawableTextView;
import com.fendazo.moments.view.CustomInterceptFrameLayout;
import com.fendazo.user.MomentLikeManager;
import com.fendazo.user.UserAction;
import com.fendazo.user.UserCallback;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MomentsDetailsActivity extends BaseNativeActivity {
    private static final String TAG = MomentsDetailsActivity.class.getName();

    //Intent extra信息
    public static final String KEY_INTENT_ID = "KEY_INTENT_ID";
    public static final String KEY_INTENT_BEAN = "key_intent_bean";
    public static final String KEY_INTENT_BUNDLE = "key_intent_bundle";

    /**
     * Holds the moment shown here. It is null until it is read from the intent or fetched, and it
     * stays null when both fail, which keeps the footer hidden.
     */
    private MomentsBean.DataBean.ContentBean.ListBean mData;

    private EditText mEdt_comment;
    private TextView mTv_comment, mTv_share;
    private CustomDrawableTextView mTv_like;
    private View mView_content;

    /**
     * Holds the moment id, used for the detail request, the view count, the posted comment's mid
     * and the comment reload.
     */
    private String mPubId;
    private MomentsDetailsFragment mDetailsFragment;
    /**
     * Holds the arguments handed to the details fragment. After a fetch it is replaced by a fresh
     * bundle holding only the bean, so the fragment reads it under KEY_INTENT_BEAN just as on the
     * intent path.
     */
    private Bundle mBundleExtra;

    @Override
    protected int getLayout() {
        return R.layout.activity_moments_details;
    }

    @Override
    protected void initView() {
        super.initView();

        mView_content = findViewById(R.id.ll_moments_details_footer);
        mEdt_comment = (EditText) findViewById(R.id.edt_moments_comment);
        mTv_like = (CustomDrawableTextView) findViewById(R.id.tv_moments_details_like);
        mTv_comment = (TextView) findViewById(R.id.tv_moments_details_comment);
        mTv_share = (TextView) findViewById(R.id.tv_moments_details_share);

        //设置评论超出部分不可输入
        mEdt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText below fires this watcher again, but the text is then exactly 500
                // characters long, so it does not loop. For example, pasting 520 characters keeps
                // the first 500 with the cursor at the end.
                if (s.length() > 500) {
                    mEdt_comment.setText(s.subSequence(0, 500));
                    mEdt_comment.setSelection(500);
                    MyToast.show("评论最多500字");
                }
            }
        });

        //设置点击键盘区域外，收起键盘
        CustomInterceptFrameLayout fl_root = (CustomInterceptFrameLayout) findViewById(R.id.fl_moments_details_content);
        fl_root.setOnInterceptListener(new CustomInterceptFrameLayout.OnInterceptListener() {
            @Override
            public boolean onIntercept(MotionEvent ev) {
                // Only ACTION_DOWN hides the keyboard. The result of forcedHide is returned as the
                // intercept decision, so it decides whether that touch still reaches the children.
                if(ev.getAction() == MotionEvent.ACTION_DOWN){
                    return SoftInputUtils.forcedHide(MomentsDetailsActivity.this, mEdt_comment);
                }

                return false;
            }
        });

        // This runs after the views are looked up because bindView, reached from here, uses them.
        getIntentData();
    }

    /**
     * There are three paths. A bean in the bundle binds at once. An id alone starts a fetch and
     * binds later. A missing bundle or missing id binds with null data. UserAction.addViews runs
     * only on the immediate-bind paths, and there mPubId may still be null.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        mBundleExtra = intent.getBundleExtra(KEY_INTENT_BUNDLE);

        if(mBundleExtra != null){
            Serializable objData = mBundleExtra.getSerializable(KEY_INTENT_BEAN);

            if(null != objData && objData instanceof MomentsBean.DataBean.ContentBean.ListBean){
                mData = (MomentsBean.DataBean.ContentBean.ListBean) objData;
                mPubId = mData.getId();
            } else{
                mPubId = mBundleExtra.getString(KEY_INTENT_ID);
                if(mPubId != null){
                    getRemoteMomentsData(mPubId);
                    // Returning here skips the immediate bind, so the fragment is created once,
                    // from the network callback.
                    return;
                }
            }
        }

        onGetRemoteData(null);
        UserAction.addViews(mPubId);
    }

    private void getRemoteMomentsData(String pubId){
        Call<MomentsDetailsBean> call = RetrofitHelper.getInstance().getMomentsDetails(pubId, SpUtils.getSid());
        call.enqueue(new Callback<MomentsDetailsBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsDetailsBean> call, @NonNull Response<MomentsDetailsBean> response) {
                MomentsDetailsBean body = response.body();
                // Any state other than 1, or an empty body, is handled like a network failure. On
                // state 1 the data and content are read without a null check.
                if(body == null || body.getState() != 1){
                    onGetRemoteData(null);
                    Logger.e(TAG, response.toString());
                } else{
                    onGetRemoteData(body.getData().getContent());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MomentsDetailsBean> call, @NonNull Throwable t) {
                onGetRemoteData(null);
                Logger.e(TAG, t.getMessage());
            }
        });
    }

    private void onGetRemoteData(MomentsBean.DataBean.ContentBean.ListBean requestedData){
        // The response can arrive after the activity is destroyed. The check skips the fragment
        // transaction in that case.
        if(isDestroyed()) return;
        if(requestedData != null){
            // On failure this block is skipped, so mBundleExtra keeps the original intent bundle,
            // which holds only the id.
            mBundleExtra = new Bundle();
            mData = requestedData;
            mBundleExtra.putSerializable(KEY_INTENT_BEAN, mData);
        }

        bindView();
    }

    /**
     * Each call builds a new fragment and replaces the container's content. Each path through
     * getIntentData reaches this method once.
     */
    private void bindView(){
        mDetailsFragment = new MomentsDetailsFragment();
        mDetailsFragment.setArguments(mBundleExtra);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_moments_details_content,
                mDetailsFragment).commitAllowingStateLoss();

        if(mData == null){
            mView_content.setVisibility(View.GONE);
        } else{
            //发表评论
            mTv_comment.setOnClickListener(mOnClickListener);
            //转发按钮
            mTv_share.setOnClickListener(mOnClickListener);
            // isClick false only syncs the like view with mData. The tap handler later calls the
            // same method with true.
            changeLikes(mData, "1", mTv_like, false);
            //like
            mTv_like.setOnClickListener(mOnClickListener);
            //键盘发送或回车时发表评论
            mEdt_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Enter is matched only on ACTION_DOWN, so a hardware key press posts once,
                    // not on both down and up.
                    if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && event.getAction() == KeyEvent.ACTION_DOWN)){
                        doSendClick();
                    }
                    // This returns true for every editor action, including ones that do not send,
                    // so none fall through to default handling.
                    return true;
                }
            });

        }
    }

    //点击评论
    private void doCommentClick(){
        // The moment is nested in a bundle, and the same key is used for the extra and for the
        // bundle entry.
        Intent intent = new Intent(this, MomentsCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_moment_date", mData);
        intent.putExtra("key_moment_date", bundle);
        startActivity(intent);
    }

    //点击转发
    private void doShareClick(){
        Intent intent = new Intent(this, MomentsSendActivity.class);
        String keySendType = MomentsSendActivity.KEY_SEND_TYPE;
        String keySendBean = MomentsSendActivity.KEY_SEND_BEAN;

        if(mData == null){
            MyToast.show("数据未加载完成，请检查网络");
        }

        // The extras are chosen by type. Type 1 with pubMedia sends code 11 and the bean. Type 1
        // without media sends 10 and the text only. Type 2 sends 12 and the bean. Any other type
        // sends 10 and the text.
        switch (mData.getType()){
            case MomentsTypeModel.TYPE_PICTURE:
                String pubMedia = mData.getPubMedia();
                if(!TextUtils.isEmpty(pubMedia)){
                    intent.putExtra(keySendType, MomentsTypeModel.TYPE_FORWARD_PICTURE);
                    intent.putExtra(keySendBean, mData);
                } else{
                    intent.putExtra(keySendType, MomentsTypeModel.TYPE_FORWARD_TEXT);
                    intent.putExtra(keySendBean, mData.getPubContent());
                }
                break;
            case MomentsTypeModel.TYPE_VIDEO:
                intent.putExtra(keySendType, MomentsTypeModel.TYPE_FORWARD_VIDEO);
                intent.putExtra(keySendBean, mData);
                break;
            default:
                intent.putExtra(keySendType, MomentsTypeModel.TYPE_FORWARD_TEXT);
                intent.putExtra(keySendBean, mData.getPubContent());
                break;
        }

        startActivity(intent);
    }

    //点击like
    private void changeLikes(ILikeBean showItem, String typeMoments, CustomDrawableTextView tv_likes, boolean isClick){
        // isClick is true only from the tap handler and false when the screen is first bound.
        MomentLikeManager.syncLikes(showItem, typeMoments, tv_likes, isClick);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Like changes made on this screen are flushed each time it leaves the foreground.
        UserAction.executeLikeTask();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id1 = v.getId();
            if (id1 == R.id.tv_moments_details_comment) {
                doCommentClick();
            } else if (id1 == R.id.tv_moments_details_share) {
                doShareClick();
            } else if (id1 == R.id.tv_moments_details_like) {
                changeLikes(mData, "1", mTv_like, true);
                // The updated mData instance itself is posted as the event, so ListBean
                // subscribers receive the changed object.
                EventBus.getDefault().post(mData);
            }
        }
    };

    //处理发送评论命令
    private void doSendClick(){
        String commentContent = mEdt_comment.getText().toString();

        // Whitespace-only input is rejected, but non-blank input is posted without trimming.
        if(TextUtils.isEmpty(commentContent.trim())){
            MyToast.show(R.string.comment_not_send_nothing);
        } else{
            String postJson = getPostJson(commentContent);
            UserAction.postComment(postJson, new UserCallback() {
                @Override
                public void onFinish(boolean isSuccess) {
                    onPostFinish(isSuccess);
                }
            });
        }
    }

    //获取评论json
    private String getPostJson(String commentContent){
        PostMomentsCommentBean bean = new PostMomentsCommentBean();
        bean.setMid(mPubId);
        bean.setType("1");
        bean.setReplyContent(commentContent);
        bean.setSid(SpUtils.getSid());

        return DeviceInformationJsonUtils.toJsonStringPic(this, bean);
    }

    //处理评论完成后的行为
    private void onPostFinish(boolean isSuccess){
        // On failure the text stays in the field, so it can be sent again.
        if(isSuccess){
            mEdt_comment.setText("");
            SoftInputUtils.forcedHide(this, mEdt_comment);
            if(mDetailsFragment != null){
                mDetailsFragment.getRemoteComment(mPubId);
            }

            MyToast.show(R.string.send_success);
        } else{
            MyToast.show(R.string.send_failure);
        }
    }
}
