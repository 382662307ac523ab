/*
 * Composes and publishes a new moment or a repost. initView first calls doPreData, which reads the
 * intent: a moment bean with a type code selects a repost preview, a video preview or the photo
 * picker, while a plain string and optional photo list prefill an ordinary post. The edit text,
 * mImageList and mMomentsBean together decide, through setSendBtnState, whether the send button is
 * enabled. executeSend fills mPresenterBean according to mExtraType and hands it to the presenter,
 * which reports back through onSendFinish.
 */
package com.fendazo.moments.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsTypeModel;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.widget.CustomProgressDialog;
import com.fendazo.contacts.R;
import com.fendazo.moments.ui.presenter.PMomentsSendActivity;
import com.fendazo.moments.ui.presenter.PMomentsSendActivityImpl;
import com.fendazo.moments.ui.presenter.modul.SendPresenterBean;
import com.fendazo.moments.video.utils.VideoThumb;
import com.fendazo.moments.view.MomentsCustomPhotoSelectFragment;
import com.image.selector.view.CustomPhotoSelectFragment;
import com.netease.nim.uikit.session.activity.WatchVideoActivit;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentsSendActivity extends BaseNativeActivity implements IMomentsSendActivity {
    private static final String TAG = MomentsSendActivity.class.getName();

    public static final String KEY_SEND_TYPE = "key_sendType";
    public static final String KEY_SEND_BEAN = "key_sendBean";
    public static final String KEY_SEND_PHOTO_LIST = "key_send_photo_list";
    /**
     * This result code is set just before finishing after a successful send.
     */
    public static final int CODE_SEND_OK = 1006;

    /**
     * Holds the type code from the intent, 0 when absent. It selects both the preview in
     * initTypeViewByIntent and the type written in executeSend.
     */
    private int mExtraType;
    /**
     * Set when a bean arrives with a code other than 0 or 10. The text watcher is then not
     * installed, so neither the 1500 cap nor button toggling applies to typing.
     */
    private boolean isShareType;

    private TextView tv_execute;
    private EditText edt_content;
    /**
     * This list may be replaced by the intent's list, and afterwards it is cleared and refilled in
     * place by the picker callback.
     */
    private List<String> mImageList = new ArrayList<>();
    private String mTextExtra;
    private MomentsBean.DataBean.ContentBean.ListBean mMomentsBean;

    private CustomProgressDialog mProgressDialog;

    /**
     * This single instance is reused for every send attempt from this screen.
     */
    SendPresenterBean mPresenterBean = new SendPresenterBean();
    private PMomentsSendActivity pMomentsSendActivity;

    @Override
    protected int getLayout() {
        return R.layout.activity_moments_send;
    }

    /**
     * This must run before initView configures the views, because it sets mTextExtra, mImageList
     * and isShareType, which initView reads. The presenter receives this activity as its view.
     */
    protected void doPreData(){
        initTypeViewByIntent();
        pMomentsSendActivity = new PMomentsSendActivityImpl(this);
    }

    @Override
    protected void initView() {
        super.initView();
        doPreData();

        findViewById(R.id.tv_moments_send_cancel).setOnClickListener(mClickListener);
        tv_execute = (TextView) findViewById(R.id.tv_moments_send_execute);
        tv_execute.setOnClickListener(mClickListener);
        edt_content = (EditText) findViewById(R.id.edt_moments_send_content);
        edt_content.setFocusable(true);
        edt_content.setFocusableInTouchMode(true);
        edt_content.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The prefill happens before the watcher is attached, so this setText does not trigger it.
        if(mTextExtra != null){
            edt_content.setText(mTextExtra);
        }

        if(!isShareType){
            edt_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The button is enabled while there is text or at least one photo. For
                    // example, clearing the text with two photos selected keeps it enabled.
                    if(TextUtils.isEmpty(s) && (mImageList == null || mImageList.size() == 0)){
                        setSendBtnState(false);
                    } else{
                        setSendBtnState(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // As with the comment cap, the setText below re-enters this method at exactly
                    // 1500 characters and stops there.
                    if(s.length() > 1500){
                        edt_content.setText(s.subSequence(0, 1500));
                        edt_content.setSelection(1500);
                        MyToast.show("最多输入1500字");
                    }
                }
            });
        }

        // Sets the initial state. A bean alone enables sending even with empty text, so a repost
        // can be sent without a caption.
        setSendBtnState(!TextUtils.isEmpty(mTextExtra) || mImageList.size() != 0 || mMomentsBean != null);
    }

    private void setSendBtnState(boolean isClickable){
        if(isClickable){
            tv_execute.setTextColor(getResources().getColor(R.color.font_moments_send_green_ok));
        } else{
            tv_execute.setTextColor(getResources().getColor(R.color.font_moments_send_green_no));
        }
        // Disabling clickability, not just the color, is what blocks taps on the send button.
        tv_execute.setClickable(isClickable);
        tv_execute.setFocusable(isClickable);
    }

    //初始化Intent传送过来的值
    private void initTypeViewByIntent(){
        Intent intent = getIntent();
        mExtraType = intent.getIntExtra(KEY_SEND_TYPE, 0);
        Serializable forwardBean = intent.getSerializableExtra(KEY_SEND_BEAN);

        // Code 11 and code 12 each show a repost preview, 102 shows a video preview, and any other
        // code, including 0, shows the photo picker.
        if(null != forwardBean && forwardBean instanceof MomentsBean.DataBean.ContentBean.ListBean){
            mMomentsBean = (MomentsBean.DataBean.ContentBean.ListBean) forwardBean;
            switch (mExtraType){
                case MomentsTypeModel.TYPE_FORWARD_PICTURE:
                    doForwardPicView();
                    break;
                case MomentsTypeModel.TYPE_FORWARD_VIDEO:
                    doForwardVideoView();
                    break;
                case MomentsTypeModel.TYPE_SEND_VIDEO:
                    doVideoView();
                    break;
                default:
                    doPictureView();
                    break;
            }

            if(mExtraType != 0 && mExtraType != MomentsTypeModel.TYPE_FORWARD_TEXT){
                isShareType = true;
            }
        } else{
            mTextExtra = intent.getStringExtra(KEY_SEND_BEAN);
            ArrayList<String> imageLists = intent.getStringArrayListExtra(KEY_SEND_PHOTO_LIST);

            if(null != imageLists){
                // The intent's list instance is adopted, and the picker callback later refills it
                // in place.
                mImageList = imageLists;
            }
            doPictureView();
        }
    }
    //处理一般图片发表
    private void doPictureView(){
        findViewById(R.id.fl_photo_select).setVisibility(View.VISIBLE);
        CustomPhotoSelectFragment photoSelectFragment = new MomentsCustomPhotoSelectFragment();
        photoSelectFragment.setOnImageListChangeListener(new CustomPhotoSelectFragment.OnImageListChangeListener() {
            @Override
            public void OnImageChange(List<String> imageLists) {
                // The picker's list is copied in rather than aliased.
                mImageList.clear();
                mImageList.addAll(imageLists);
                // When text is present the button stays enabled whatever the photo count.
                if(TextUtils.isEmpty(edt_content.getText())){
                    setSendBtnState(mImageList.size() != 0);
                }
            }
        });
        // Photos passed in the intent are preselected in the picker.
        if(mImageList.size() > 0){
            photoSelectFragment.setSelectedPhoto(mImageList);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_photo_select,
                photoSelectFragment).commit();
    }
    //处理视频发表
    private void doVideoView(){
        // pubMedia is used as one path both for the thumbnail and for the player opened on tap.
        String pubMedia = mMomentsBean.getPubMedia();
        View view = findViewById(R.id.ll_moments_send_video);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(mClickListener);

        ImageView imageView = (ImageView) findViewById(R.id.iv_moments_video);
        VideoThumb.newClient()
                .placeholder(R.mipmap.global_pre_image)
                .load(pubMedia)
                .into(imageView);
    }
    //处理转发图片
    private void doForwardPicView(){
        View view = findViewById(R.id.ll_moments_send_share);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(mClickListener);

        ImageView iv_share = (ImageView) findViewById(R.id.iv_moments_share);
        TextView tv_share = (TextView) findViewById(R.id.tv_moments_share);

        tv_share.setText(mMomentsBean.getPubContent());
        // pubMedia is split on commas and only the first entry is shown. For example,
        // "a.jpg,b.jpg" shows "a.jpg".
        Glide.with(this).load(mMomentsBean.getPubMedia().split(",")[0])
                .placeholder(R.mipmap.global_pre_image)
                .error(R.mipmap.global_pre_image)
                .centerCrop()
                .into(iv_share);
    }
    //处理转发视频
    private void doForwardVideoView(){
        View view = findViewById(R.id.ll_moments_send_share);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(mClickListener);

        ImageView iv_share = (ImageView) findViewById(R.id.iv_moments_share);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_moments_share_video_icon);
        iv_icon.setVisibility(View.VISIBLE);
        TextView tv_share = (TextView) findViewById(R.id.tv_moments_share);

        tv_share.setText(mMomentsBean.getPubContent());
        VideoThumb.newClient()
                .load(mMomentsBean.getPubMedia())
                .placeholder(R.mipmap.global_pre_image)
                .error(R.mipmap.global_pre_image)
                .into(iv_share);
    }

    //发表
    private void executeSend(){
        // The content is taken untrimmed and may be empty, for example for a repost.
        mPresenterBean.setContent(edt_content.getText().toString());
        switch (mExtraType){
            // Codes 11 and 12 both post type 10, with the reposted moment's id as parent and no
            // media paths.
            case MomentsTypeModel.TYPE_FORWARD_PICTURE:
            case MomentsTypeModel.TYPE_FORWARD_VIDEO://处理分享
                mPresenterBean.setType(10);
                mPresenterBean.setParentId(mMomentsBean.getId());
                break;
            // Code 102 posts type 2, with the bean's pubMedia as a single-element media list.
            case MomentsTypeModel.TYPE_SEND_VIDEO://处理视频
                mPresenterBean.setType(2);
                ArrayList<String> mediaUrls = new ArrayList<>();
                mediaUrls.add(mMomentsBean.getPubMedia());
                mPresenterBean.setMediaPath(mediaUrls);
                break;
            // The type depends on photos. None gives type 0. Otherwise it is type 1, and for
            // example three photos give a media path of three entries.
            default:
                if (mImageList.size() == 0){
                    mPresenterBean.setType(0);
                } else {
                    mPresenterBean.setType(1);
                    mPresenterBean.setMediaPath(mImageList);
                }
                break;
        }

        // The button is disabled while the send is in progress. The cancel listener, which also
        // cancels the send, and the failure branch of onSendFinish enable it again.
        setSendBtnState(false);
        mProgressDialog = DialogUtils.createMomentsSendDialog(this, new CustomProgressDialog.CancelListener() {
            @Override
            public void onCancel() {
                pMomentsSendActivity.cancelSend();
                setSendBtnState(true);
                MyToast.show(R.string.send_cancel);
            }
        });
        mProgressDialog.show();

        pMomentsSendActivity.sendMoments(mPresenterBean);
    }

    @Override
    public void onSendFinish(boolean isSuccess) {
        // With a dialog, it first shows success and then, after a 400 ms delay, the result is set
        // and the screen finishes. Without one, a toast is shown and it finishes at once.
        if(isSuccess){
            if(mProgressDialog != null){
                mProgressDialog.sendSuccess(true);
                ThreadUtils.executeDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        setResult(CODE_SEND_OK, new Intent());
                        finish();
                    }
                }, 400L);
            } else{
                MyToast.show(R.string.moments_send_success);
                setResult(CODE_SEND_OK, new Intent());
                finish();
            }
        } else{
            if(mProgressDialog != null){
                mProgressDialog.sendFailure(true);
            } else{
                MyToast.show(R.string.moments_send_failure);
            }
            // Text and photos are kept on failure and sending is re-enabled, so the same post can
            // be retried.
            setSendBtnState(true);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.tv_moments_send_cancel){
                finish();
            } else if(viewId == R.id.tv_moments_send_execute){
                executeSend();
            } else if(viewId == R.id.ll_moments_send_share){
                // The bean goes in a bundle under KEY_INTENT_BUNDLE and KEY_INTENT_BEAN, the keys
                // MomentsDetailsActivity reads, so the details screen binds without fetching.
                Intent intent = new Intent(MomentsSendActivity.this, MomentsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MomentsDetailsActivity.KEY_INTENT_BEAN, mMomentsBean);
                intent.putExtra(MomentsDetailsActivity.KEY_INTENT_BUNDLE, bundle);
                startActivity(intent);
            } else if(viewId == R.id.ll_moments_send_video){
                // pubMedia is opened as a local File path.
                WatchVideoActivit.start(MomentsSendActivity.this, new File(mMomentsBean.getPubMedia()));
            }
        }
    };

}
