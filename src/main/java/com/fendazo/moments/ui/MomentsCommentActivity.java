/*
 * Screen for posting a comment on one moment and showing that moment's comments. The moment
 * arrives as a bundle under KEY_MOMENT_DATE, and initView reads its id for posting. The same
 * bundle is passed unchanged to a MomentsCommentFragment that fills the content area. Sending
 * builds a PostMomentsCommentBean, wraps it with device information as JSON and posts it through
 * UserAction. On success the callback clears the input and asks the fragment to refresh, and
 * touching the content area hides the keyboard.
 */
package com.fendazo.moments.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.PostMomentsCommentBean;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.DeviceInformationJsonUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SoftInputUtils;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.moments.ui.fragment.MomentsCommentFragment;
import com.fendazo.moments.view.CustomInterceptFrameLayout;
import com.fendazo.user.UserAction;
import com.fendazo.user.UserCallback;

import java.io.Serializable;

public class MomentsCommentActivity extends BaseNativeActivity {

    private static final String TAG = MomentsCommentActivity.class.getName();
    private EditText mEdt_comment;
    private String mPubId;

    public static final String KEY_MOMENT_DATE = "key_moment_date";
    private MomentsCommentFragment mCommentFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_moments_comment;
    }

    protected void getIntentData(){
        // The extra is a Bundle that itself stores the serialized moment under the same key.
        Bundle bundle = getIntent().getBundleExtra(KEY_MOMENT_DATE);
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(KEY_MOMENT_DATE);
            // If the bundle is missing or holds another type, mPubId stays null and is sent as is.
            if (serializable != null && serializable instanceof MomentsBean.DataBean.ContentBean.ListBean) {
                MomentsBean.DataBean.ContentBean.ListBean data = (MomentsBean.DataBean.ContentBean.ListBean) serializable;
                mPubId = data.getId();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Reads the id before the send listener below is attached.
        getIntentData();

        ((TextView)findViewById(R.id.tv_popup_title)).setText(R.string.moments_comment_title);
        findViewById(R.id.layout_popup_title).setBackgroundColor(getResources().getColor(R.color.contact_bg_light_black));

        // 评论输入框，限制最多 500 字
        mEdt_comment = ((EditText) findViewById(R.id.edt_moments_comment));
        mEdt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input over 500 characters is cut to the first 500 and the cursor is moved to the
                // end; a paste that makes 520 characters loses its last 20. The setText call fires
                // this watcher again, but at length 500 it does nothing, so there is no loop.
                if (s.length() > 500) {
                    mEdt_comment.setText(s.subSequence(0, 500));
                    mEdt_comment.setSelection(500);
                    MyToast.show("评论最多500字");
                }
            }
        });

        findViewById(R.id.tv_moments_comment_send).setOnClickListener(mOnClickListener);

        CustomInterceptFrameLayout interceptLayout = (CustomInterceptFrameLayout) findViewById(R.id.fl_moments_comment_content);
        interceptLayout.setOnInterceptListener(new CustomInterceptFrameLayout.OnInterceptListener() {
            @Override
            public boolean onIntercept(MotionEvent ev) {
                // Only a down event can be intercepted, and only when forcedHide reports true, so
                // taps that do not close the keyboard still reach the comment list.
                return ev.getAction() == MotionEvent.ACTION_DOWN
                        && SoftInputUtils.forcedHide(MomentsCommentActivity.this, mEdt_comment);
            }
        });

        // 替换 评论区域
        mCommentFragment = new MomentsCommentFragment();
        // The fragment receives the same bundle, so it shows the same moment that mPubId refers
        // to.
        mCommentFragment.setArguments(getIntent().getBundleExtra(KEY_MOMENT_DATE));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_moments_comment_content, mCommentFragment).commit();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 发布按钮点击事件
            int vId = v.getId();
            if (vId == R.id.tv_moments_comment_send) {
                String commentContent = mEdt_comment.getText().toString();
                // Whitespace-only input is rejected, but accepted text is sent untrimmed.
                if (TextUtils.isEmpty(commentContent.trim())) {
                    MyToast.show(R.string.comment_not_send_nothing);
                } else {
                    // 发送评论
                    String CommentSendJson = getPostJson(commentContent);
                    sendComment(CommentSendJson);
                }
            }
        }
    };

    /**
     * 生成发送的 JSON
     */
    private String getPostJson(String commentContent){
        PostMomentsCommentBean postBean = new PostMomentsCommentBean();
        // 动态 id
        postBean.setMid(mPubId);
        postBean.setType("1");
        postBean.setReplyContent(commentContent);
        postBean.setSid(SpUtils.getSid());
        // 附带设备信息转为 JSON
        return DeviceInformationJsonUtils.toJsonStringPic(this, postBean);
    }

    /**
     * 发送评论
     * @param commentJson 发送的评论JSON
     */
    private void sendComment(String commentJson) {
        UserAction.postComment(commentJson, new UserCallback() {
            @Override
            public void onFinish(boolean isSuccess) {
                onPostFinish(isSuccess);
            }
        });
    }

    private void onPostFinish(boolean isSuccess) {
        // On failure the text is kept so the user can send again.
        if (isSuccess) {
            // true 发送请求成功
            // 1. 清除输入数据
            mEdt_comment.setText("");
            // 2. 隐藏键盘
            SoftInputUtils.forcedHide(this, mEdt_comment);
            // 3. 刷新最新数据
            if(mCommentFragment != null){
                // Reloads the list so the new comment appears.
                mCommentFragment.refreshComment();
            }
            MyToast.show(R.string.send_success);
        } else {
            // false 发送评论失败
            MyToast.show(R.string.send_failure);
        }
    }
}
