/*
 * Scans a QR code with the camera and hands the decoded text back to the web page that opened the
 * scanner. initView reads the JavaScript callback name from the intent extras, prepares a
 * completion sound, and wires a QrscanManager to the surface and finder views. The camera surface
 * becomes visible only once CAMERA permission is held, either at once or after the permission
 * result arrives. The manager follows the activity's onResume and onPause. A decoded result plays
 * the sound, posts a JavaScript call on EventBus tagged with the opener's window tag, and closes
 * the screen.
 */
package com.fendazo.base.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.event.WebViewCallbackEvent;
import com.fendazo.base.qrscan.decode.QrscanManager;
import com.fendazo.base.qrscan.decode.QrscanResultCallback;
import com.fendazo.base.qrscan.view.QrCodeFinderView;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.StringUtils;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

public class QrscanActivity extends BaseActivity {

    private SurfaceView surfaceView = null;
    private QrscanManager qrscanManager;

    public static final String TAG = "fy_qr";

    private MediaPlayer mediaPlayer;

    /**
     * Intent extra key under which the opener passes the name of the JavaScript function to call
     * with the scan result.
     */
    public static final String CALLBACK_MEHTOD = "qrscan.callback";
    private String callbackMethod;

    public String LOG_TAG() {
        return QrscanActivity.class.getName();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_qrscan;
    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);

        final ImageView ivClose = (ImageView)findViewById(R.id.iv_qrscan_close);
        TextView tvTitle = (TextView)findViewById(R.id.tv_qrscan_title);

        // The callback name is read once here. If it is missing or empty, a scan still plays the
        // sound and closes the screen but calls no JavaScript.
        callbackMethod = getIntent().getExtras().getString(CALLBACK_MEHTOD);

        //设置标题
        String title = pageConfig.getTitle();
        if(!StringUtils.isEmpty(title))
            tvTitle.setText(title);

        //设置关闭按钮动作
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        //初始化声音
        mediaPlayer = MediaPlayer.create(this, R.raw.qrcode_completed);

        //设置音频流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //指定音量
        mediaPlayer.setVolume(1, 1);

        surfaceView = (SurfaceView) findViewById(R.id.sfv_surface_view);
        QrCodeFinderView viewfinderView = (QrCodeFinderView) findViewById(R.id.qr_code_view_finder);

        qrscanManager = new QrscanManager();
        // Decoded results are forwarded to handleQrscanResult. The surface and finder views are
        // handed over before init.
        qrscanManager.setQrscanResultCallback(new QrscanResultCallback() {

            @Override
            public void handleQrscanResult(Result result) {

                QrscanActivity.this.handleQrscanResult(result);
            }

        });
        qrscanManager.setSurfaceView(surfaceView);
        qrscanManager.setViewfinderView(viewfinderView);
        qrscanManager.init();

        //检查相机权限
        boolean hasPermission = AppUtils.checkPermission(this, Manifest.permission.CAMERA, 2000);
        if(!hasPermission) {
            MyToast.show("权限不足，正申请中...");
        } else {
            showSurfaceView();
        }

    }

    @Override
    protected void initData() {
    }

    /**
     * 显示相机画面
     */
    public void showSurfaceView() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 监听相机权限结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch(requestCode) {
            case 2000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.i(LOG_TAG, "您拥有了该权限。" + permissions[0]);
                }
                else{
                    MyToast.show("您禁用了相机权限。", 0);
                }
                break;
            default:
                break;
        }


        // This check runs for every request code, so the surface becomes visible whenever CAMERA
        // is now granted, whichever request this result belongs to.
        if(AppUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            showSurfaceView();
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * 处理扫码结果
     * @param result 扫码结果
     */
    public void handleQrscanResult(Result result) {

        String resultString = result.getText();

        //播放声音
        mediaPlayer.start();

        //调用JS回调方法
        if(resultString != null && resultString.length() > 0) {

            if(callbackMethod != null && callbackMethod.length() > 0) {

                String referrerTag = getIntent().getExtras().getString("referrer.window.tag");
                // The scanned text is escaped and wrapped in single quotes as the only argument.
                // For example, callback cb with text it's becomes javascript:cb('it\'s').
                String func = "javascript:" + callbackMethod + "('" + StringUtils.escapeJsString(resultString) + "')";

                //执行JS回调
                WebViewCallbackEvent event = new WebViewCallbackEvent();
                event.setFunctionNameAndParams(func);
                event.setTag(referrerTag);
                // The event carries the opener's window tag from the "referrer.window.tag" extra,
                // so subscribers can tell which web view should run the script.
                EventBus.getDefault().post(event);

                Logger.i(LOG_TAG(), String.format("发送的Tag=%s，【JS回调】执行：%s", referrerTag, func));
            }
        } else {
            // Empty text only shows a toast; in both cases the screen finishes below.
            MyToast.show("scan failed!");
        }

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards against the manager not having been created yet.
        if(qrscanManager != null) {
            qrscanManager.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(qrscanManager != null) {
            qrscanManager.onPause();
        }

    }

    @Override
    public void onDestroy() {
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

}  // class QrscanActivity
