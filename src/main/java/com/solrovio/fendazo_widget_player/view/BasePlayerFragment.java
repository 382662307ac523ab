/*
 * Player fragment shared by the live and the video player: it plays the MediaBean handed to setUp
 * with the platform MediaPlayer on a SurfaceView, shows the title, a share icon, play/pause,
 * lock and full-screen buttons, and reports start, stop (with the position in ms), error and
 * completion to its OnPlayerStatusChangeListener. A video resumes at the bean's position; a live
 * stream is only played. Swipes on the picture seek (video), change brightness (left half) or
 * volume (right half).
 */
package com.solrovio.fendazo_widget_player.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.base.util.Logger;
import com.solrovio.fendazo_widget_player.utils.IPlayerContext;
import com.solrovio.fendazo_widget_player.utils.MediaBean;
import com.solrovio.fendazo_widget_player.utils.OnClickNoMutiListener;
import com.solrovio.fendazo_widget_player.utils.PlayerGestureControls;
import com.solrovio.fendazo_widget_player.utils.PlayerUiControls;

/**
 * The view is built in code, and playback starts from setUp or onViewCreated, whichever finds both
 * a bean and a view. mMediaPlayer with isPrepared describes the player, isPausedByContext
 * remembers a pause made by the lifecycle, and mGestureType with mGestureStartValue hold the state
 * of the current swipe.
 */
public abstract class BasePlayerFragment extends Fragment implements IPlayerContext, PlayerUiControls, PlayerGestureControls {

    private static final String LOG_TAG = "BasePlayerFragment";

    /**
     * 播放状态回调; 空实现, 使用者按需重写并调用 super
     */
    public static class OnPlayerStatusChangeListener {
        public void onStart() {
        }

        /**
         * position is the playback point in ms when the fragment stopped.
         */
        public void onStop(long position) {
        }

        /**
         * position is 0 when the error came before the player was prepared.
         */
        public void onError(long position) {
        }

        public void onComplete() {
        }
    }

    /**
     * Set by setUp; play reads it, so playback never starts before setUp.
     */
    private MediaBean mMediaBean;
    /**
     * The view whose layout size setFullScreen changes.
     */
    private ViewGroup mContainer;
    /**
     * 全屏前容器的宽高
     */
    private int[] mContainerSize;
    private OnPlayerStatusChangeListener mStatusListener;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * true from onPrepared until releasePlayer; position reads, play/pause and seeking wait for
     * it.
     */
    private boolean isPrepared;
    /**
     * Set when onContextPause paused the player or when preparation was still running, so that
     * onPrepared holds off and onContextResume restarts; a user pause never sets it.
     */
    private boolean isPausedByContext;
    /**
     * While locked, swipes do nothing and a tap only shows or hides the lock button.
     */
    private boolean isLocked;
    private boolean isFullScreen;

    private View mTopBar;
    private View mBottomBar;
    private TextView mTitleView;
    private TextView mShareView;
    private TextView mStateView;
    private TextView mPlayView;
    private TextView mLockView;
    private TextView mFullScreenView;

    /**
     * Value when the swipe began: position in ms, brightness 0..1 or volume steps; -1 means not
     * captured yet.
     */
    private float mGestureStartValue;
    /**
     * 0 undecided, 1 seek, 2 brightness, 3 volume; set again on each new touch.
     */
    private int mGestureType;

    /**
     * true: 点播视频, false: 直播
     */
    protected abstract boolean isVideoPlayer();

    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        mStatusListener = listener;
    }

    /**
     * 设置播放内容; 界面已创建时立即播放, 否则在界面创建后播放
     *
     * @param container 播放器所在的容器, 全屏时撑满屏幕
     */
    public void setUp(MediaBean mediaBean, ViewGroup container) {
        // If the view does not exist yet, onViewCreated starts playback instead.
        mMediaBean = mediaBean;
        mContainer = container;
        if (getView() != null) {
            play();
        }
    }

    /**
     * 全屏时返回键先退出全屏
     */
    public boolean isInterceptBackPressed() {
        // Returns true when the press was used to leave full screen, so the host should not handle
        // it further.
        if (isFullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the surface fills the frame and the bars are
        // laid over it.
        root.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        surfaceView.getHolder().addCallback(mSurfaceCallback);

        LinearLayout topBar = new LinearLayout(context);
        mTitleView = createText(context, null);
        // Zero width with weight 1 makes the title take the spare room and pushes the share text
        // to the right end.
        topBar.addView(mTitleView, new LinearLayout.LayoutParams(0, -2, 1));
        mShareView = createText(context, "分享");
        topBar.addView(mShareView);
        root.addView(topBar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        mTopBar = topBar;

        mStateView = createText(context, null);
        root.addView(mStateView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        LinearLayout bottomBar = new LinearLayout(context);
        mPlayView = createText(context, "暂停");
        bottomBar.addView(mPlayView);
        mLockView = createText(context, "锁定");
        // The weighted lock text pushes the full-screen text to the right end.
        bottomBar.addView(mLockView, new LinearLayout.LayoutParams(0, -2, 1));
        mFullScreenView = createText(context, "全屏");
        bottomBar.addView(mFullScreenView);
        root.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        mBottomBar = bottomBar;

        mShareView.setOnClickListener(mOnClickListener);
        mPlayView.setOnClickListener(mOnClickListener);
        mLockView.setOnClickListener(mOnClickListener);
        mFullScreenView.setOnClickListener(mOnClickListener);
        final GestureDetector detector = new GestureDetector(context, mGestureListener);
        // All touches on the picture go to the gesture detector; onDown returning true lets it
        // receive the rest of each gesture.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        return root;
    }

    private TextView createText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        // Padding is in pixels, not dp.
        tv.setPadding(24, 16, 24, 16);
        tv.setText(text);
        return tv;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUp came before the view existed, so playback starts now.
        if (mMediaBean != null) {
            play();
        }
    }

    private void play() {
        // Any earlier player is released and isPrepared reset, so calling setUp again switches to
        // the new media.
        releasePlayer();
        mTitleView.setText(mMediaBean.getTitle());
        mShareView.setVisibility(mMediaBean.isShareIconHide() ? View.GONE : View.VISIBLE);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                // Only a video player with a VIDEO bean and a saved position above 0 seeks; a live
                // stream always plays from where the stream is.
                if (isVideoPlayer() && mMediaBean.getMediaType() == MediaBean.MediaType.VIDEO
                        && mMediaBean.getCurrentPosition() > 0) {
                    mp.seekTo((int) mMediaBean.getCurrentPosition());
                }
                // Prepared after the screen was left: it stays paused until onContextResume.
                if (!isPausedByContext) {
                    mp.start();
                    changeUiToPlayingShow();
                }
                // onStart is reported even when the player was left paused by the lifecycle.
                if (mStatusListener != null) {
                    mStatusListener.onStart();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                changeUiToComplete();
                if (mStatusListener != null) {
                    mStatusListener.onComplete();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(LOG_TAG, "play error what=" + what + " extra=" + extra);
                reportError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        changeUiToPreparing();
        try {
            // setDataSource can throw for a bad or unreadable URL; every exception is caught and
            // reported as a play error.
            mMediaPlayer.setDataSource(mMediaBean.getUrl());
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // Preparation runs in the background; onPrepared is called later and until then
            // isPrepared stays false.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "cannot play " + mMediaBean.getUrl(), e);
            reportError();
        }
    }

    private void reportError() {
        // Read before the UI changes; 0 if the player never got prepared.
        long position = getCurrentPosition();
        changeUiToError();
        if (mStatusListener != null) {
            mStatusListener.onError(position);
        }
    }

    private long getCurrentPosition() {
        // Asking an unprepared player for its position is avoided; 0 is returned instead.
        return (mMediaPlayer != null && isPrepared) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            // A released MediaPlayer cannot be used again, so the reference is dropped and play
            // creates a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }

    private void setFullScreen(boolean fullScreen) {
        Activity activity = getActivity();
        // With no activity or no container nothing changes, isFullScreen included.
        if (activity == null || mContainer == null) {
            return;
        }
        isFullScreen = fullScreen;
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (fullScreen) {
            // The raw layout values (pixels or -1/-2) are saved, so leaving full screen restores
            // exactly what was set before.
            mContainerSize = new int[]{params.width, params.height};
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Full screen forces landscape; leaving it forces portrait rather than restoring the
            // previous orientation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mFullScreenView.setText("退出全屏");
        } else {
            // Only reached after full screen was entered, since this branch runs only when
            // isFullScreen is true, so mContainerSize is set.
            params.width = mContainerSize[0];
            params.height = mContainerSize[1];
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mFullScreenView.setText("全屏");
        }
        // Setting the params again makes the container lay out with the new size.
        mContainer.setLayoutParams(params);
    }

    private final View.OnClickListener mOnClickListener = new OnClickNoMutiListener() {
        @Override
        public void onClick(View v) {
            // Clicks that isMultipleClick reports are ignored.
            if (isMultipleClick()) {
                return;
            }
            if (v == mShareView) {
                if (mMediaBean != null && mMediaBean.getOnClickActionListener() != null) {
                    mMediaBean.getOnClickActionListener().onClickShareIcon();
                }
            } else if (v == mPlayView) {
                // Before preparation the play button does nothing.
                if (mMediaPlayer == null || !isPrepared) {
                    return;
                }
                // A pause here does not set isPausedByContext, so onContextResume leaves a
                // user-paused video paused.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    changeUiToPauseShow();
                } else {
                    mMediaPlayer.start();
                    changeUiToPlayingShow();
                }
            } else if (v == mLockView) {
                changeLockUi();
            } else if (v == mFullScreenView) {
                setFullScreen(!isFullScreen);
            }
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The new surface is attached to a running player; play attaches it to players created
            // later.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            // The player is detached from the destroyed surface and keeps playing without a
            // picture until a new surface arrives.
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch resets the gesture type so every swipe picks its own action.
            mGestureType = 0;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // When locked, a tap only shows or hides the lock button.
            if (isLocked) {
                mLockView.setVisibility(mLockView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            } else if (mTopBar.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            View view = getView();
            // No swipe while locked or before the view is measured, which also keeps the divisions
            // below from using a zero width or height.
            if (isLocked || e1 == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                return false;
            }
            // dx and dy are measured from the first touch, not per event; dx is positive to the
            // right, dy positive upwards.
            float dx = e2.getX() - e1.getX();
            float dy = e1.getY() - e2.getY();
            if (mGestureType == 0) {
                // Fixed on the first scroll event: mostly horizontal seeks, otherwise the left
                // half sets brightness and the right half volume, e.g. starting at x 100 of 1080
                // and moving 50 up and 10 across gives 2.
                mGestureType = Math.abs(dx) > Math.abs(dy) ? 1 : (e1.getX() < view.getWidth() / 2f ? 2 : 3);
                // -1 makes the chosen handler capture its start value on its first call.
                mGestureStartValue = -1;
            }
            if (mGestureType == 1) {
                doGesturePosition(dx / view.getWidth());
            } else if (mGestureType == 2) {
                doGestureBrightness(dy / view.getHeight());
            } else {
                doGestureVolume(dy / view.getHeight());
            }
            return true;
        }
    };

    @Override
    public void doGesturePosition(float percent) {
        // Seeking works only on a prepared video player; live streams ignore horizontal swipes.
        if (mMediaPlayer == null || !isPrepared || !isVideoPlayer()) {
            return;
        }
        if (mGestureStartValue < 0) {
            mGestureStartValue = mMediaPlayer.getCurrentPosition();
        }
        int duration = mMediaPlayer.getDuration();
        // e.g. duration 60000 ms, start 10000 ms, a swipe of half the width gives 10000 + 30000 =
        // 40000, clamped to 0..duration.
        int target = (int) Math.max(0, Math.min(duration, mGestureStartValue + percent * duration));
        mMediaPlayer.seekTo(target);
        mStateView.setVisibility(View.VISIBLE);
        // Seconds by integer division.
        mStateView.setText((target / 1000) + "s / " + (duration / 1000) + "s");
    }

    @Override
    public void doGestureBrightness(float percent) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (mGestureStartValue < 0) {
            // A negative screenBrightness means the window follows the system setting, so 0.5 is
            // used as the starting value.
            mGestureStartValue = attrs.screenBrightness < 0 ? 0.5f : attrs.screenBrightness;
        }
        // e.g. start 0.5 and a swipe up 30% of the height gives 0.8; the result is kept between
        // 0.01 and 1.
        attrs.screenBrightness = Math.max(0.01f, Math.min(1f, mGestureStartValue + percent));
        // Changes only this window's brightness, not the system setting.
        activity.getWindow().setAttributes(attrs);
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setText("亮度 " + (int) (attrs.screenBrightness * 100) + "%");
    }

    @Override
    public void doGestureVolume(float percent) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mGestureStartValue < 0) {
            mGestureStartValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // e.g. max 15, start 5, a swipe up 40% of the height gives 5 + 6 = 11, kept between 0 and
        // max.
        int volume = (int) Math.max(0, Math.min(max, mGestureStartValue + percent * max));
        // Flags 0 shows no system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        mStateView.setVisibility(View.VISIBLE);
        // Integer percent; the max check avoids dividing by zero.
        mStateView.setText("音量 " + (max == 0 ? 0 : volume * 100 / max) + "%");
    }

    @Override
    public void changeLockUi() {
        // The lock button itself stays visible so the user can unlock.
        isLocked = !isLocked;
        mLockView.setText(isLocked ? "解锁" : "锁定");
        mTopBar.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        mPlayView.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        mFullScreenView.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void changeUiToPreparing() {
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setText("加载中...");
    }

    @Override
    public void changeUiToPlayingShow() {
        // Hides any state text such as loading or paused.
        mStateView.setVisibility(View.GONE);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayView.setText("暂停");
        // 直播不能暂停
        mPlayView.setVisibility(isVideoPlayer() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        // Pausing keeps the bars as they are and shows a paused label.
        mPlayView.setText("播放");
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setText("已暂停");
    }

    @Override
    public void changeUiToPlayingClear() {
        hideUiControls();
    }

    @Override
    public void changeUiToComplete() {
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setText("播放完成");
        // The button reads "play" again; start after completion plays from the beginning.
        mPlayView.setText("播放");
    }

    @Override
    public void changeUiToError() {
        mStateView.setVisibility(View.VISIBLE);
        mStateView.setText("播放出错");
    }

    @Override
    public void hideUiControls() {
        mTopBar.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragment lifecycle calls are forwarded to the IPlayerContext methods below.
        onContextResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onContextPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        onContextStop();
    }

    @Override
    public void onDestroy() {
        // The player is released before the fragment finishes destroying.
        onContextDestroy();
        super.onDestroy();
    }

    @Override
    public void onContextResume() {
        // Restarts only a player this fragment paused; one still preparing is started by
        // onPrepared because the flag is cleared here first.
        if (isPausedByContext && mMediaPlayer != null && isPrepared) {
            mMediaPlayer.start();
            changeUiToPlayingShow();
        }
        // Cleared in every case so a later onPrepared starts playback.
        isPausedByContext = false;
    }

    @Override
    public void onContextPause() {
        // A playing player is paused and one still preparing is marked so onPrepared will not
        // start it; a user-paused player leaves the flag false.
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPausedByContext = true;
        } else if (mMediaPlayer != null && !isPrepared) {
            isPausedByContext = true;
        }
    }

    @Override
    public void onContextStop() {
        // The position is reported only for a prepared player and only when a listener is set.
        if (mMediaPlayer != null && isPrepared && mStatusListener != null) {
            mStatusListener.onStop(mMediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onContextDestroy() {
        // Releases the player and clears isPrepared; a later setUp would create a new one.
        releasePlayer();
    }
}
