/*
 * Records a video and hands its absolute file path back to the activity that started this one, and
 * also receives the result of a local media pick. When recording completes, the parent class
 * handles the result first. The path is then placed in the result intent and the activity
 * finishes.
 */
package com.fendazo.moments.video.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fendazo.base.util.MyToast;
import com.fendazo.contacts.R;
import com.fendazo.moments.video.component.MovieRecordKeepModeActivity;
import com.fendazo.moments.video.utils.UriUtils;

import java.io.File;

import org.lasque.tusdk.core.utils.StringHelper;
import org.lasque.tusdk.core.video.TuSDKVideoResult;

/**
 * 视频编辑（可录制，可导入）
 */
public class NewMovieRecordAndImportEditorActivity extends MovieRecordKeepModeActivity {
    public static final int REQUEST_CAMERA_CODE = 1001; // 请求码
    /**
     * This result code is set on a successful recording instead of RESULT_OK, so callers must
     * compare against this value.
     */
    public static final int RESULT_CAMERA_CODE = 1002; // 返回码
    /**
     * Intent extra key whose value is the recorded file's absolute path, as a String.
     */
    public static final String KEY_CAMERA_RESULT = "key_camera_result";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initCamera() {
        super.initCamera();
    }


    /**
     * 录制完成事件
     *
     * @param result 录制结果
     */
    @Override
    public void onMovieRecordComplete(TuSDKVideoResult result) {
        // The parent runs its own completion handling before this activity finishes.
        super.onMovieRecordComplete(result);

        // 对结果进行处理
        File videoPath = result.videoPath;

        Intent intent = new Intent();
        intent.putExtra(KEY_CAMERA_RESULT, videoPath.getAbsolutePath());
        setResult(RESULT_CAMERA_CODE, intent);
        finish();
    }

    /**
     * 选择（本地）完成事件
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        选择数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picked item arrives as a content URI and is resolved to a filesystem path.
            Uri selectedMediaUri = data.getData();
            String path = UriUtils.getFileAbsolutePath(this.getApplicationContext(), selectedMediaUri);

            // A failure toast is shown when the URI cannot be mapped to a file path.
            if (StringHelper.isEmpty(path)) {
                MyToast.show(R.string.lsq_video_save_failure);
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_CAMERA_RESULT, path);
                setResult(RESULT_CAMERA_CODE, intent);
                finish();
            }
        }
    }
}
