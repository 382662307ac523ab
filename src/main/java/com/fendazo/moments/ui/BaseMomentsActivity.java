/*
 * Shared base for moment screens that wires a send button and a contacts button and runs the flow
 * from choosing a post type back to the list. The send button opens a CustomMsgSelectDialog whose
 * clicks return to onDialogClick. That method starts MomentsSendActivity for text, the image
 * selector for photos, or the video recorder once camera and audio permissions are granted.
 * onActivityResult forwards photo or video results to MomentsSendActivity under CODE_SEND_REQUEST,
 * and when that screen reports success the subclass's refreshSpace reloads the content. Recording
 * parameters are written into static VideoConfig fields just before the recorder starts.
 */
package com.fendazo.moments.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsTypeModel;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.MyToast;
import com.fendazo.contacts.R;
import com.fendazo.contacts.ui.ContactsAndImActivity;
import com.fendazo.moments.video.ui.NewMovieRecordAndImportEditorActivity;
import com.fendazo.moments.video.utils.VideoConfig;
import com.fendazo.moments.view.CustomMsgSelectDialog;
import com.image.selector.utils.ImageSelectorUtils;

import java.util.ArrayList;

import org.lasque.tusdk.core.utils.TuSdkWaterMarkOption;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;

public abstract class BaseMomentsActivity extends BaseNativeActivity
        implements View.OnClickListener, CustomMsgSelectDialog.OnDialogClickListener {

    /**
     * 如果继承了该方法的Activity 那么该activity需要实现 refreshSpace() 刷新界面【Space是【活动】界面】的方法
     */

    /**
     * 跳转到 发送活动【动态】界面 并传回是否发送成功
     */
    public static final int CODE_SEND_REQUEST = 1005;
    /**
     * Request code for the image selector; it shares its value with the result code checked after
     * sending, but the two are compared in separate branches.
     */
    public static final int CODE_REQUEST_SELECT_PHOTO = 1006;

    @Override
    protected void initView() {
        super.initView();
        // Subclass layouts must contain both iv_moments_send and iv_moments_enter_contacts, since
        // both are used without a null check.
        View ivSend = findViewById(R.id.iv_moments_send);
        // 是否显示右侧按钮
        if(isShowSendButton()){
            // 发送相关
            ivSend.setOnClickListener(BaseMomentsActivity.this);
        }else {
            // When hidden, no click listener is attached, so onClick never sees this id.
            ivSend.setVisibility(View.GONE);
        }
        // 触屏联系人 按钮
        findViewById(R.id.iv_moments_enter_contacts).setOnClickListener(BaseMomentsActivity.this);
    }

    /**
     * 显示右侧的按钮，如果需要实现右侧动态区域的按钮布局
     * @return true 显示，false不显示
     */
    protected boolean isShowSendButton(){
        // Subclasses override this to hide the send button.
        return true;
    }

    /**
     * 显示相机按钮对话框
     */
    private void setSendMsgDialog() {
        CustomMsgSelectDialog selectMsgDialog = new CustomMsgSelectDialog(this);
        selectMsgDialog.setOnDialogClickListener(BaseMomentsActivity.this);
        selectMsgDialog.show();
    }

    /**
     * 如果继承了此方法的activity，那么需实现此方法用于重新获取该模块的内容数据
     */
    protected abstract void refreshSpace();

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_moments_send) {
            // 跳转到 发送活动【动态】界面
            setSendMsgDialog();
        } else if (vId == R.id.iv_moments_enter_contacts) {
            Intent intent = new Intent(BaseMomentsActivity.this, ContactsAndImActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code startRecord uses for the recorder.
        if (requestCode == NewMovieRecordAndImportEditorActivity.REQUEST_CAMERA_CODE) {
            if (resultCode == NewMovieRecordAndImportEditorActivity.RESULT_CAMERA_CODE) {
                // 从相机跳转过来，启动 发送活动页

                // 获取路径 并得到 信息 实体
                MomentsBean.DataBean.ContentBean.ListBean sendBean = new MomentsBean.DataBean.ContentBean.ListBean();
                // The recorder's returned intent is reused: its own extras stay on it, the send
                // type and a ListBean holding the recorded media path are added, and setClassName
                // redirects it to MomentsSendActivity.
                sendBean.setPubMedia(data.getStringExtra("key_camera_result"));
                // 跳转到 发送动态界面时附带发送类型
                data.putExtra("key_sendType", MomentsTypeModel.TYPE_SEND_VIDEO); // 设置发送的是相机内容，并把相机保存的实体传过去
                data.putExtra("key_sendBean", sendBean); // 相机保存的实体
                data.setClassName(this, MomentsSendActivity.class.getName()); // 跳转到发送动态界面
                startActivityForResult(data, CODE_SEND_REQUEST);
            }
        } else if (requestCode == CODE_SEND_REQUEST) {
            // Only this result code from MomentsSendActivity triggers a reload; cancelling or any
            // other code leaves the list unchanged.
            if (resultCode == MomentsSendActivity.CODE_SEND_OK) {
                // 刷新 该模块的内容数据
                refreshSpace();
            }
        } else if (requestCode == CODE_REQUEST_SELECT_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                // The selector's paths are copied under the key MomentsSendActivity reads, and the
                // same intent is relaunched, as in the camera branch.
                ArrayList<String> result = data.getStringArrayListExtra("select_result");
                data.putExtra("key_send_photo_list", result);
                data.setClassName(this, MomentsSendActivity.class.getName()); // 跳转到发送动态界面
                startActivityForResult(data, CODE_SEND_REQUEST);
            }
        }
    }

    @Override
    public void onDialogClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_moments_send_msg) {
            // 文本
            Intent intentSendMsg = new Intent(this, MomentsSendActivity.class);
            startActivityForResult(intentSendMsg, CODE_SEND_REQUEST);
        } else if (viewId == R.id.btn_moments_send_photo) {
            // 照片
            // 进入相册
            ImageSelectorUtils.openPhoto(this, CODE_REQUEST_SELECT_PHOTO, false, 9);
        } else if (viewId == R.id.btn_moments_send_camera) {
            // 拍摄
            // 判断版本是否大于 6.0 如果大于 6.0, 需要动态确定摄 相机权限 录音权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, recording starts at once only if CAMERA and RECORD_AUDIO
                // are both already granted; otherwise both are requested together.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    // 通过, 开始录制
                    startRecord();
                } else {
                    // 未获取权限，申请
                    // 请求摄像头和音频权限，此处可以根据业务需求动态申请权限，不一定非要在请求预览或录制界面才申请
                    final int PERMISSION_REQUEST_CAMERA = 3011;
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CAMERA);
                    // The listener is registered through the base class right after the request,
                    // and the grant result arrives later. Recording starts only if every requested
                    // permission was granted; otherwise a toast is shown.
                    setPermissionListener(new IPermissionListener() {
                        @Override
                        public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            // 3011 is local to this branch, so only results from this request
                            // start recording.
                            if (requestCode == PERMISSION_REQUEST_CAMERA) {
                                for (int sum : grantResults) {
                                    if (sum != PackageManager.PERMISSION_GRANTED) {
                                        MyToast.show("无【相机】或者【录音】权限，请前往设置/应用/合发权限中开启权限");
                                        return;
                                    }
                                }
                                startRecord();
                            }
                        }
                    });
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                            && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        // 仅检查是否需要展示权限说明，暂无处理
                    }


                }
            } else {
                // 小于 6.0, 开始录制
                startRecord();
            }
        } else if (viewId == R.id.btn_moments_send_solive) {
            // 直播
            MyToast.show("直播");
        }
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        // When this returns true nothing is launched; otherwise the parameters are set and the
        // recorder starts under request 1001, whose result is handled in onActivityResult.
        if (CameraHelper.showAlertIfNotSupportCamera(this, true)) {
            // 是否支持照相机
        } else {
            // 设置录制参数
            setting();
            // 编辑
            Intent intent = new Intent(this, NewMovieRecordAndImportEditorActivity.class);
            startActivityForResult(intent, NewMovieRecordAndImportEditorActivity.REQUEST_CAMERA_CODE);
        }

    }

    /**
     * 录制参数设置
     */
    private void setting() {
        /**
         * （必填）录制最短时长
         */
        VideoConfig.MIN_RECORDING_TIME = 1;
        /**
         * （必填）录制最长时长
         */
        VideoConfig.MAX_RECORDING_TIME = 10;
        /**
         * （必填）视频分辨率
         */
        VideoConfig.RECORDWIDTH = 854;
        // VideoConfig values are static, so they stay set after this activity and apply to every
        // later reader; they are written here each time, just before the recorder starts.
        VideoConfig.RECORHEIGHT = 480;

        /**
         * （可选）视频码率
         */
        VideoConfig.RECORBITRATE = 512;

        /**
         * （可选）视频帧率
         */
        VideoConfig.RECORDFPS = 20;

        /**
         * （可选）水印设置
         * TuSdkWaterMarkOption.WaterMarkPosition.TopLeft          左上角
         * TuSdkWaterMarkOption.WaterMarkPosition.TopRight         右上角
         * TuSdkWaterMarkOption.WaterMarkPosition.BottomLeft       左下角
         * TuSdkWaterMarkOption.WaterMarkPosition.BottomRight      右下角
         *
         */
        VideoConfig.POSITION = TuSdkWaterMarkOption.WaterMarkPosition.TopLeft;
    }
}
