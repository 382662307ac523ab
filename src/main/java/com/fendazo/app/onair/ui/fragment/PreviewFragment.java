/*
 * Preview screen for an upcoming live video. It shows the title, host, time and cover, plus
 * buttons to watch a preview clip, book the broadcast and share, and it passes those taps to an
 * OnClickActionListener set by the host. Data can arrive through setVideoInfoData before or after
 * the view exists, and mIsViewCreate and mIsError let whichever comes second do the drawing:
 * bindView for data, setErrorUi for null. onAppointmentResponse updates the booking label once the
 * host reports the result.
 */
package com.fendazo.app.onair.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.utils.VideoUtils;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseNativeFragment;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.Logger;

/**
 * 直播/回放 - 预告界面
 */

public class PreviewFragment extends BaseNativeFragment {
    private OnClickActionListener mOnClickActionListener;
    private VideoInfoBean mInfo;

    private ImageView mIv_cover;
    private LinearLayout mLl_content;
    private LinearLayout mLl_label;

    private TextView mTv_title;
    private TextView mTv_host;
    private TextView mTv_time;
    private ImageView mIv_share;
    private TextView mTv_viewPreview;
    private TextView mTv_appointment;

    private boolean mIsViewCreate;
    private boolean mIsError;

    /**
     * Shared by the share, preview and booking views; a tap is logged and dropped if no listener
     * has been set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnClickActionListener == null) {
                Logger.e(LOG_TAG, "mOnClickActionListener == null");
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.tv_preview_view) { // 直播类型：预览
                mOnClickActionListener.onClickViewPreview();
            } else if (viewId == R.id.tv_preview_appointment) { // 直播类型：预约
                // The booking tap is passed on only once data has arrived and says the video is
                // not booked yet.
                if (mInfo != null && !mInfo.getData().isAppointment()) {
                    mOnClickActionListener.onClickAppointment();
                }
            } else if (viewId == R.id.iv_preview_share) { // 分享
                mOnClickActionListener.onClickShare();
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.fragment_video_preview;
    }

    @Override
    protected void initView() {
        // The close view comes from the base library's resources and may be missing, so it is
        // checked for null; a tap finishes the host activity.
        View iv_close = findViewById(com.fendazo.base.R.id.iv_popup_close);
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        mIv_cover = (ImageView) findViewById(R.id.iv_cover);
        mLl_content = (LinearLayout) findViewById(R.id.ll_preview_content);
        mLl_label = (LinearLayout) findViewById(R.id.ll_preview_label);
        mTv_title = (TextView) findViewById(R.id.tv_preview_title);
        mTv_host = (TextView) findViewById(R.id.tv_preview_host);
        mTv_time = (TextView) findViewById(R.id.tv_preview_time);
        mIv_share = (ImageView) findViewById(R.id.iv_preview_share);
        mIv_share.setOnClickListener(mOnClickListener);
        mTv_viewPreview = (TextView) findViewById(R.id.tv_preview_view);
        mTv_viewPreview.setOnClickListener(mOnClickListener);
        mTv_appointment = (TextView) findViewById(R.id.tv_preview_appointment);
        mTv_appointment.setOnClickListener(mOnClickListener);
    }

    /**
     * Null means the load failed. Before the view exists this only stores the state, and
     * onViewCreated draws it later.
     */
    public void setVideoInfoData(@Nullable VideoInfoBean data) {
        mInfo = data;
        mIsError = data == null;

        if (mIsViewCreate) {
            if (mIsError) {
                Logger.e(LOG_TAG, getString(R.string.video_preview_error));
                setErrorUi();
            } else {
                bindView();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before drawing so that later setVideoInfoData calls draw straight away.
        mIsViewCreate = true;

        // If neither data nor an error has arrived yet, nothing is drawn here; the later
        // setVideoInfoData call draws it.
        if (mIsError) {
            setErrorUi();
        } else if (mInfo != null) {
            bindView();
        }
    }

    /**
     * Needs a non-null mInfo and the views found in initView. It fills the text, booking label,
     * time range and cover.
     */
    private void bindView() {
        mTv_title.setText(mInfo.getData().getTitle());
        mTv_host.setText(mInfo.getData().getLiveSpeaker());
        if (mInfo.getData().isAppointment()) {
            mTv_appointment.setText(getString(R.string.video_preview_appointment_ok));
        } else {
            mTv_appointment.setText(getString(R.string.video_preview_appointment));
        }

        // Only ever makes the share icon visible; when sharing is off, the icon keeps the
        // visibility set by the layout.
        if (mInfo.getData().isCanBeShare()) {
            mIv_share.setVisibility(View.VISIBLE);
        }

        mTv_time.setText(VideoUtils.getLivePlayTime(mInfo.getData().getLiveStartTime(), mInfo.getData().getLiveEndTime()));
        Glide.with(ApplicationContext.getContext())
                .load(ImageUtils.formatImageUrl(mInfo.getData().getCoverImageUrl(), "!SQ450"))
                .into(mIv_cover);

        // The preview button shows only when the video has a cover video URL.
        if (TextUtils.isEmpty(mInfo.getData().getCoverVideoUrl())) {
            mTv_viewPreview.setVisibility(View.GONE);
        } else {
            mTv_viewPreview.setVisibility(View.VISIBLE);
            mTv_viewPreview.setOnClickListener(mOnClickListener);
        }

        mTv_appointment.setOnClickListener(mOnClickListener);
    }

    /**
     * Changes the close icon to a back arrow and hides the content, label and share views.
     */
    private void setErrorUi() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_popup_close);
        ivClose.setImageResource(R.mipmap.back_black);

        mLl_content.setVisibility(View.GONE);
        mLl_label.setVisibility(View.GONE);
        mIv_share.setVisibility(View.GONE);
    }

    public void setOnClickActionListener(OnClickActionListener onClickActionListener) {
        mOnClickActionListener = onClickActionListener;
    }

    /**
     * Only a success changes the label; on failure the current text stays.
     */
    public void onAppointmentResponse(boolean isSuccess) {
        if(isSuccess){
            mTv_appointment.setText(R.string.video_preview_appointment_ok);
        }
    }

    /**
     * Implemented by the host, which carries out the booking, preview playback and sharing.
     */
    public interface OnClickActionListener {
        void onClickAppointment();

        void onClickViewPreview();

        void onClickShare();
    }
}
