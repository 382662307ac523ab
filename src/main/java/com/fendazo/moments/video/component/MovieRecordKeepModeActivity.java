/*
 * Recording screen ("keep mode": one tap starts, the next tap stops) with the platform camera and
 * MediaRecorder. The settings come from VideoConfig (size, bitrate, frame rate, minimum and maximum
 * length); the video is written to the app's video folder. Stopping before the minimum length
 * discards the file; reaching the maximum stops by itself. A finished recording is handed to
 * onMovieRecordComplete as a TuSDKVideoResult. "导入" opens the system picker for a local video,
 * whose answer arrives in onActivityResult.
 */
package com.fendazo.moments.video.component;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;
import com.fendazo.contacts.R;
import com.fendazo.moments.video.utils.VideoConfig;

import java.io.File;
import java.io.IOException;

import org.lasque.tusdk.core.video.TuSDKVideoResult;

/**
 * The activity is its own SurfaceHolder callback, and the camera (opened in onResume, freed in
 * onPause) and the preview surface arrive separately, so preview starts only once both are set,
 * whichever comes last. A non-null mRecorder is the one sign that a recording is running; the
 * record button, the ticker and onPause all test it.
 */
public class MovieRecordKeepModeActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = MovieRecordKeepModeActivity.class.getName();
    /**
     * 导入本地视频的请求码
     */
    protected static final int REQUEST_IMPORT_VIDEO = 2001;

    /**
     * Null until initCamera succeeds and again after releaseCamera; while recording it is unlocked
     * and used by mRecorder until releaseRecorder locks it back.
     */
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Output of the current recording; deleteVideoFile removes the file and sets this back to
     * null.
     */
    private File mVideoFile;
    /**
     * elapsedRealtime in ms when recording began; this clock keeps counting through sleep and is
     * not moved by wall-clock changes, so durations taken from it stay correct.
     */
    private long mStartTime;
    private TextView mBtnRecord;
    private TextView mTvTime;
    /**
     * Bound to the main looper so each tick runs on the UI thread, where it may update mTvTime and
     * stop the recorder.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 每秒刷新录制时长，到最大时长时自动结束
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after the recorder was released does nothing and posts no further
            // tick.
            if (mRecorder == null) return;
            // Whole seconds by integer division, e.g. 2999 ms shows as 2s.
            long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
            mTvTime.setText(seconds + "s / " + VideoConfig.MAX_RECORDING_TIME + "s");
            // The limit is checked once per tick and each tick is posted 1000 ms after the last
            // one ran, so the stop can come up to about a second after the limit is reached.
            if (seconds >= VideoConfig.MAX_RECORDING_TIME) {
                stopRecording();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_record_keep_mode);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_movie_record_preview);
        // Registers this activity so surfaceCreated hands over the holder that startPreview needs.
        surfaceView.getHolder().addCallback(this);
        mTvTime = (TextView) findViewById(R.id.tv_movie_record_time);
        mBtnRecord = (TextView) findViewById(R.id.btn_movie_record);
        mBtnRecord.setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_movie_record_import).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_movie_record_close).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened again on each resume because onPause released it; initCamera does
        // nothing if it is still open.
        initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开界面时放弃未完成的录制
        if (mRecorder != null) {
            // The recorder is released before the camera because releaseRecorder locks the camera
            // again, which needs it still open.
            releaseRecorder();
            // The partly written file is removed, so leaving the screen never keeps a recording.
            deleteVideoFile();
        }
        releaseCamera();
    }

    /**
     * 打开后置相机（没有时用第一个），预览界面就绪后开始预览
     */
    protected void initCamera() {
        // Already open: nothing to do, which keeps a second resume from opening the camera twice.
        if (mCamera != null) return;
        try {
            // Camera 0 is used when the loop finds no back-facing camera.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Stops at the first back-facing camera.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            // Turns the preview 90 degrees for the portrait screen, matching
            // setOrientationHint(90) used when recording.
            mCamera.setDisplayOrientation(90);
            // Does nothing until the surface exists; surfaceCreated starts the preview then.
            startPreview();
        } catch (RuntimeException e) {
            Logger.e(TAG, "打开相机失败：" + e.getMessage());
            MyToast.show("无法打开相机");
            finish();
        }
    }

    private void startPreview() {
        // Both are needed; this is called from initCamera and surfaceCreated, and whichever runs
        // second starts the preview.
        if (mCamera == null || mSurfaceHolder == null) return;
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Logger.e(TAG, "预览失败：" + e.getMessage());
        }
    }

    private void startRecording() {
        if (mCamera == null) return;
        File dir = FileUtils.getVideoDir();
        // Without a video folder no recording is started and nothing is created.
        if (dir == null) {
            MyToast.show(R.string.lsq_video_save_failure);
            return;
        }
        mVideoFile = new File(dir, StringUtils.getFileNameByDate() + ".mp4");
        // MediaRecorder can only use the camera after unlock; releaseRecorder calls lock to take
        // it back.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder requires sources before the output format and the format before size,
        // frame rate, bitrate and encoders; another order makes it throw IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Each VideoConfig value is applied only when positive; otherwise the recorder keeps its
        // own default.
        if (VideoConfig.RECORDWIDTH > 0 && VideoConfig.RECORHEIGHT > 0) {
            mRecorder.setVideoSize(VideoConfig.RECORDWIDTH, VideoConfig.RECORHEIGHT);
        }
        if (VideoConfig.RECORDFPS > 0) {
            mRecorder.setVideoFrameRate(VideoConfig.RECORDFPS);
        }
        // The config is in kbps, so e.g. 2000 becomes 2,000,000 bits per second.
        if (VideoConfig.RECORBITRATE > 0) {
            // 码率单位 kbps
            mRecorder.setVideoEncodingBitRate(VideoConfig.RECORBITRATE * 1000);
        }
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Tags the file as rotated 90 degrees so players show it upright, as it looked in the
        // portrait preview.
        mRecorder.setOrientationHint(90);
        mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        if (mSurfaceHolder != null) {
            mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        }
        // If prepare or start fails, the recorder is released (locking the camera again), the
        // empty file removed and the button keeps its "record" state.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "开始录制失败：" + e.getMessage());
            releaseRecorder();
            deleteVideoFile();
            MyToast.show(R.string.lsq_video_save_failure);
            return;
        }
        // Start time is taken only after start succeeded, so the measured length counts from the
        // real start.
        mStartTime = SystemClock.elapsedRealtime();
        mBtnRecord.setText("停止");
        // Posted at once, so the first tick shows 0s.
        mHandler.post(mTicker);
    }

    /**
     * 结束录制：短于最小时长则丢弃，否则交给 onMovieRecordComplete
     */
    private void stopRecording() {
        // Nothing recording: returns, so the ticker and the button reaching here in turn is
        // harmless.
        if (mRecorder == null) return;
        // The ticker is removed first so no tick can run stopRecording again during the stop.
        mHandler.removeCallbacks(mTicker);
        // Length in ms, measured before stop is called.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped;
        try {
            mRecorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            // 没有录到数据时 stop 会抛出异常
            Logger.e(TAG, "结束录制失败：" + e.getMessage());
            stopped = false;
        }
        // Released whether or not stop succeeded, which also locks the camera again for preview.
        releaseRecorder();
        mBtnRecord.setText("录制");
        mTvTime.setText("");
        if (!stopped) {
            deleteVideoFile();
            MyToast.show(R.string.lsq_video_save_failure);
        } else if (duration < VideoConfig.MIN_RECORDING_TIME * 1000L) {
            deleteVideoFile();
            MyToast.show("录制时间不能少于" + VideoConfig.MIN_RECORDING_TIME + "秒");
        } else {
            // Only a stopped recording at least the minimum length is kept and passed on.
            TuSDKVideoResult result = new TuSDKVideoResult();
            result.videoPath = mVideoFile;
            onMovieRecordComplete(result);
        }
    }

    /**
     * 录制完成：把视频登记到媒体库
     */
    public void onMovieRecordComplete(TuSDKVideoResult result) {
        // The file is registered through the application context so the scan is not tied to this
        // activity; with a null callback no notice of the scan's end is received.
        Logger.i(TAG, "录制完成：" + result.videoPath);
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{result.videoPath.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }

    /**
     * reset then release frees the recorder; the null check makes repeated calls harmless.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Preview is stopped before the camera is released.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * mVideoFile is cleared even when nothing was deleted, so a later call cannot touch a
     * recording that was kept.
     */
    private void deleteVideoFile() {
        if (mVideoFile != null && mVideoFile.exists()) {
            mVideoFile.delete();
        }
        mVideoFile = null;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_movie_record) {
                // The same button starts or stops, chosen by whether a recorder exists.
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            } else if (id == R.id.btn_movie_record_import) {
                // Asks the system to pick any video; the answer comes back under
                // REQUEST_IMPORT_VIDEO.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_IMPORT_VIDEO);
            } else if (id == R.id.btn_movie_record_close) {
                finish();
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the holder for startPreview and startRecording, and starts preview if the camera
        // is already open.
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open after its surface is gone; it is released in onPause.
        mSurfaceHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
