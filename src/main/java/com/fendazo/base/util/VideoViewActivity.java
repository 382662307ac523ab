/*
 * Plays a local video file whose name and path arrive as intent extras, with an optional Intent to
 * launch once the activity is destroyed. onCreate and onNewIntent both pass the incoming intent to
 * initData. initData checks the file, decides whether to replace the current playback and sets up
 * a VideoView with a MediaController. When playback completes the activity finishes, and onDestroy
 * then starts the stored follow-up intent. Separately, getNoticeIntent builds an intent for
 * PoplayerActivity from a page config matched to a url.
 */
package com.fendazo.base.util;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fendazo.base.R;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.PoplayerActivity;

import java.io.File;

public class VideoViewActivity extends AppCompatActivity {
    public static final String KEY_VIDEO_NAME = "video_name";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_VIDEO_FINISH_INTENT = "video_finish_intent";
    private VideoView mView;
    private String mVideo_name;
    /**
     * A non-null path also marks that a video is already loaded, and initData compares each new
     * path against it.
     */
    private String mVideo_path;
    private Intent mVideo_finish_intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        mView = (VideoView) findViewById(R.id.video_view);
        initData(getIntent());
    }

    private void initData(Intent intent) {
        String name = intent.getStringExtra(KEY_VIDEO_NAME);
        String path = intent.getStringExtra(KEY_VIDEO_PATH);

        // A missing file shows a dialog whose confirm button closes the activity; a null path
        // extra makes new File throw NullPointerException.
        if (!new File(path).exists()) {
            DialogUtils.createAndShowDialog(VideoViewActivity.this, "视频已删除", "退出", new DialogCallback() {
                @Override
                public void confirm() {
                    VideoViewActivity.this.finish();
                }
            });
            return;
        }

        // For a repeat intent, the same path or an idle player ignores the new intent; only a
        // different path while playing pauses the player and switches videos.
        if (mVideo_path != null) {
            if (path.equals(mVideo_path) || !mView.isPlaying()) {
                return;
            }
            mView.pause();
        }

        this.mVideo_name = name;
        this.mVideo_path = path;
        // The finish intent is replaced only when the new intent carries one, so an earlier one
        // survives otherwise.
        Parcelable extra = intent.getParcelableExtra(KEY_VIDEO_FINISH_INTENT);
        if (extra != null && extra instanceof Intent) {
            this.mVideo_finish_intent = (Intent) extra;
        }
        // Playback starts only when both name and path are non-empty; with a blank name the fields
        // are still updated but nothing plays.
        if (!TextUtils.isEmpty(this.mVideo_name) && !TextUtils.isEmpty(this.mVideo_path)) {
            File videoFile = new File(this.mVideo_path);
            Uri uri = Uri.fromFile(videoFile);

            mView.setVideoURI(uri);
            mView.requestFocus();
            mView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping stays off so that the completion listener fires and finishes the
                    // activity.
                    mp.setLooping(false);
                }
            });
            mView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    VideoViewActivity.this.finish();
                }
            });

            mView.start();

            // A new MediaController is attached on every load and shown at once.
            MediaController medis = new MediaController(this);
            mView.setMediaController(medis);
            medis.setMediaPlayer(mView);
            medis.show();
        }
    }

    public static Intent createIntent(String name, String path, Intent finishIntent) {
        // Built from the application context; finishIntent may be null, in which case onDestroy
        // starts nothing.
        Intent intent = new Intent(ApplicationContext.getContext(), VideoViewActivity.class);
        intent.putExtra(KEY_VIDEO_NAME, name);
        intent.putExtra(KEY_VIDEO_PATH, path);
        intent.putExtra(KEY_VIDEO_FINISH_INTENT, finishIntent);
        return intent;
    }

    /**
     * 普通跳转
     */
    public static Intent getNoticeIntent(String url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(url);
        String url1 = targetPageConfig.getUrl();
        // When the matched config has no url, the raw url is stored in it before it goes into the
        // bundle under page.config.
        if (TextUtils.isEmpty(url1)) {
            targetPageConfig.setUrl(url);
        }
        // NEW_TASK allows starting from the application context, and SINGLE_TOP reuses a
        // PoplayerActivity already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putSerializable("page.config", targetPageConfig);
        intent.putExtras(bundle);
        intent.setClass(ApplicationContext.getContext(), PoplayerActivity.class);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when this activity is reused for a new intent; initData then decides whether to
        // switch videos.
        initData(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs when the activity finishes, on completion or when left some other way; a
        // configuration change recreates it from the same intent, which keeps the follow-up.
        if (isFinishing() && this.mVideo_finish_intent != null) {
            startActivity(this.mVideo_finish_intent);
        }
    }
}
