/*
 * Wraps a header and one content child, and moves both down as the finger drags; a long enough
 * pull becomes a refresh callback. dispatchTouchEvent turns raw finger movement into pullDownY and
 * a status. onLayout places the header bottom and the content top at pullDownY. SpringTimer posts
 * ticks to springHandler, which shrink pullDownY back to zero, or to the refreshing height. The
 * status runs PULLING_TO_RELEASE, RELEASE_TO_REFRESH, REFRESHING, then SUCCESS or FAIL, and
 * RefreshHeaderView mirrors each change. A first layout must happen before any touch, since it
 * sets the thresholds and the content view.
 */
package com.fendazo.base.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.fendazo.base.R;
import com.fendazo.base.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  自定义下拉刷新组件
 */
public class PullRefreshLayout extends RelativeLayout {
    public static String LOG_TAG = PullRefreshLayout.class.getName();
    private RefreshHeaderView mHeaderView;
    private View mFooterView;
    /**
     * Child at index 1, set on the first layout; it must implement IPullable because touch
     * handling casts it.
     */
    private View mPullableView;

    /**
     * When false, moves never change pullDownY, so touch can neither pull nor start a refresh.
     */
    private boolean hasPullRefresh = true;
    private boolean hasLoadMore = false;

    /**
     * Changed only through updateViewStatus, so the header display always matches it.
     */
    private RefreshStatus refreshStatus = RefreshStatus.PULLING_TO_RELEASE;

    /**
     * Arrow layout height, read on the first layout; releasing with pullDownY at or above it
     * starts a refresh.
     */
    private int mReleaseRefreshHeight = 0;
    /**
     * Status layout height, read on the first layout; while refreshing, the header stops here if
     * it was released at or past it.
     */
    private int mRefreshHeight = 0;

    /**
     * pullDownY is the current downward offset in pixels of the header bottom and content top,
     * kept between 0 and 7/8 of this view's height.
     */
    private int pullDownX, pullDownY;
    /**
     * initDown values hold the gesture start for the slop and orientation tests; lastDown values
     * hold the previous event for per-move deltas.
     */
    private int initDownY, initDownX;
    private int lastDownY, lastDownX;

    private static final int ORIENTATION_UNKOWN = 0;
    private static final int ORIENTATION_VERTICAL = 1;
    private static final int ORIENTATION_HORIZONTAL = 2;
    /**
     * Fixed once per gesture on the first move past the slop, and reset to unknown on ACTION_UP
     * or ACTION_CANCEL.
     */
    private int moveOrientation;
    private int touchSlop;
    private boolean isOverTouchSlop = false;// 是否移动超出滑动边沿值
    private boolean isFirstLayout = false;  // 是否第一次布局
    private boolean isMultiPointerAction = false;  // 是否是多点触摸

    private OnRefreshListener onRefreshListener; // 刷新状态改变监听
    /**
     * Overwritten on every spring tick from the current offset.
     */
    private float springSpeed = 8;

    private SpringTimer springTimer;
    /**
     * Set on ACTION_UP when the release point reached mRefreshHeight; it lets the spring park the
     * header at that height during a refresh.
     */
    private boolean isThresholdRefresh = false;

    /**
     * Runs each spring tick on the thread of the looper this Handler was bound to when the layout
     * was built.
     */
    private Handler springHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While refreshing after a release past mRefreshHeight, the offset shrinks until it
            // first drops below that height, then snaps to it and the timer stops. For example,
            // with mRefreshHeight 120, an offset of 125 minus a step of about 6 gives 119, which
            // the next tick resets to 120.
            if (isThresholdRefresh && refreshStatus == RefreshStatus.REFRESHING && pullDownY < mRefreshHeight) {
                pullDownY = mRefreshHeight;
                springTimer.cancel();
                requestLayout();
            } else {
                // The step grows with the offset as 5*tan(pi/4*(1+offset/height)). At offset 0 it
                // is 5 px; at half the height it is 5*tan(3pi/8)≈12.07, cast to 12, so far pulls
                // return faster.
                springSpeed = (int) (5 * Math.tan(Math.PI / 4 * pullDownY / getMeasuredHeight() + Math.PI / 4));
                if (pullDownY > 0) {
                    pullDownY = (int) (pullDownY - springSpeed);
                }
                // At zero the return is over: unless still refreshing, the header goes back to the
                // arrow state, and the timer task is cancelled.
                if (pullDownY <= 0) {
                    pullDownY = 0;
                    if (refreshStatus != RefreshStatus.REFRESHING) {
                        updateViewStatus(RefreshStatus.PULLING_TO_RELEASE);
                    }
                    springTimer.cancel();
                }
                // requestLayout makes onLayout move the header and content to the new offset.
                requestLayout();
            }
        }
    };


    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context,attrs);
    }

    public PullRefreshLayout(Context context) {
        this(context, null);
    }



    /**
     * Adds the header as child 0 before any XML children are added, so the first declared child
     * lands at index 1. When attrs are given, hasPullRefresh defaults to false unless the
     * attribute is set; when attrs is null it stays true.
     */
    public void initContext(Context context,AttributeSet attrs) {
        if(attrs!=null){
            TypedArray typedArray = null;
            try{
                typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.swipe_refresh_layout,0,0);
                hasPullRefresh = typedArray.getBoolean(R.styleable.swipe_refresh_layout_hasPullRefresh,false);
                hasLoadMore = typedArray.getBoolean(R.styleable.swipe_refresh_layout_hasLoadMore,false);
            } finally {
                if(typedArray!=null){
                    typedArray.recycle();
                }
            }
        }

        if(mHeaderView == null) {
            mHeaderView = new RefreshHeaderView(context, this);
            addView(mHeaderView,0);
        }

        springTimer = new SpringTimer(springHandler);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Makes the next onLayout read the header heights and pick up the content child.
        isFirstLayout = true;


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first pass uses the normal RelativeLayout placement, so the header's inner
        // layouts have real heights before they are read. Later passes skip it and reposition only
        // the header and the content by hand.
        if (isFirstLayout) {
            isFirstLayout = false;
            super.onLayout(changed, l, t, r, b);

            //子view布局完成后再读取头部高度
            mHeaderView.initView();
            mReleaseRefreshHeight = mHeaderView.getReleaseRefreshHeight();
            mRefreshHeight = mHeaderView.getRefreshHeight();

            mPullableView = getChildAt(1);

        }

        // The header sits just above pullDownY and the content starts at it; with pullDownY at 0
        // the header is fully above the top edge.
        mHeaderView.layout(0, pullDownY - mHeaderView.getMeasuredHeight(), mHeaderView.getMeasuredWidth(), pullDownY);
        mPullableView.layout(0, pullDownY, mPullableView.getMeasuredWidth(), pullDownY + mPullableView.getMeasuredHeight());
    }

    /**
     * Starts the spring with a 5 ms tick; schedule replaces any task already running.
     */
    private void hideView() {
        if (springTimer != null) {
            springTimer.schedule(5);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A spring stopped by a detach runs again when the layout is shown again.
        if (pullDownY > 0) {
            hideView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (springTimer != null) {
            springTimer.release();
        }
    }

    private void updateViewStatus(RefreshStatus status) {
        refreshStatus = status;
        mHeaderView.updateViewStatus(refreshStatus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action lets secondary-finger down and up events be recognised.
        int action = ev.getActionMasked();
        int currentY, currentX;
        IPullable pullable = (IPullable) mPullableView;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initDownY = (int) ev.getRawY();
                initDownX = (int) ev.getRawX();
                lastDownY = initDownY;
                lastDownX = initDownX;
                // Cancelling the spring lets a new finger take over the header wherever it is, and
                // the gesture flags are cleared.
                springTimer.cancel();
                isMultiPointerAction = false;
                isThresholdRefresh = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // An added or lifted finger makes the next move jump, so that one move changes
                // nothing but lastDown.
                isMultiPointerAction = true;
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getRawY();
                currentX = (int) ev.getRawX();
                if (isMultiPointerAction) {
                    isMultiPointerAction = false;// 排除多点触摸
                } else {
                    if (hasPullRefresh) {
                        // Only vertical distance from the down point counts toward the slop; below
                        // it, events pass straight to the children.
                        if (!isOverTouchSlop && Math.abs(currentY - initDownY) > touchSlop) {
                            isOverTouchSlop = true;
                        }
                        if (!isOverTouchSlop) {
                            return super.dispatchTouchEvent(ev);
                        }
                        // The dominant axis of the first move past the slop decides the gesture;
                        // horizontal gestures are passed on unchanged.
                        if (moveOrientation == ORIENTATION_UNKOWN) {
                            if (Math.abs(currentX - initDownX) > Math.abs(currentY - initDownY)) {
                                moveOrientation = ORIENTATION_HORIZONTAL;
                            } else {
                                moveOrientation = ORIENTATION_VERTICAL;
                            }
                        }
                        if (moveOrientation != ORIENTATION_VERTICAL) {
                            return super.dispatchTouchEvent(ev);
                        }
                        // Half the finger's vertical delta is applied, so a 40 px drag moves the
                        // content 20 px. Moving up lowers the offset, which is clamped at 0 and at
                        // 7/8 of the height (700 on an 800 px layout).
                        if (pullable.canPullDown()) {
                            pullDownY += (currentY - lastDownY) / 2;
                            pullDownX += currentX - lastDownX;
                            if (pullDownY < 0) {
                                pullDownY = 0;
                            } else if (pullDownY > getMeasuredHeight() * 7 / 8) {
                                pullDownY = getMeasuredHeight() * 7 / 8;
                            }
                        }
                    }
                }
                lastDownY = currentY;
                lastDownX = currentX;
                requestLayout();

                // Crossing mReleaseRefreshHeight flips between the two arrow states; other
                // statuses, such as REFRESHING, are left alone during a drag.
                if (pullDownY < mReleaseRefreshHeight) {
                    if (refreshStatus == RefreshStatus.RELEASE_TO_REFRESH) {
                        updateViewStatus(RefreshStatus.PULLING_TO_RELEASE);
                    }
                } else {
                    if (refreshStatus == RefreshStatus.PULLING_TO_RELEASE) {
                        updateViewStatus(RefreshStatus.RELEASE_TO_REFRESH);
                    }
                }
                // Once the offset exceeds 8 px, the children receive a cancel instead of the move.
                if (pullDownY > 8) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isOverTouchSlop = false;
                moveOrientation = ORIENTATION_UNKOWN;
                // Decides whether a refresh started by this release parks at mRefreshHeight or
                // springs fully back.
                isThresholdRefresh = !(pullDownY < mRefreshHeight);

                // A refresh starts only if the status is still RELEASE_TO_REFRESH, so releasing
                // again during a refresh does not call onRefresh twice. A cancel only springs back.
                if (action == MotionEvent.ACTION_UP && pullDownY >= mReleaseRefreshHeight) {
                    if (refreshStatus == RefreshStatus.RELEASE_TO_REFRESH) {
                        updateViewStatus(RefreshStatus.REFRESHING);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                }

                // The spring always runs after a release or a cancel.
                hideView();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * One Timer thread is kept while the layout is attached, and at most one TimerTask runs at a
     * time. It fires at once and then every period ms, and each firing only posts an empty
     * message, so offset changes happen on the handler's thread.
     */
    private class SpringTimer {
        private TimerTask mTask;
        private Timer mTimer;
        private Handler handler;

        SpringTimer(Handler handler) {
            this.handler = handler;
            mTimer = new Timer();
        }

        void schedule(long period) {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.obtainMessage().sendToTarget();
                    }
                }
            };
            mTimer.schedule(mTask, 0, period);
        }

        void cancel() {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        void release() {
            cancel();
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * SUCCESS and FAIL are set only by finishRefresh; when the offset reaches 0, the spring
     * returns any status except REFRESHING to PULLING_TO_RELEASE.
     */
    enum RefreshStatus {
        PULLING_TO_RELEASE,//正在下拉刷新
        RELEASE_TO_REFRESH,//释放刷新
        REFRESHING,//正在刷新
        SUCCESS,//加载成功
        FAIL//加载失败
    }

    /**
     * onRefresh is called on release; the status stays REFRESHING until successRefresh or
     * failRefresh is called.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }


    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void successRefresh() {
        finishRefresh(RefreshStatus.SUCCESS);
    }

    public void failRefresh() {
        finishRefresh(RefreshStatus.FAIL);
    }


    /**
     * Shows the result on the main thread through ThreadUtils, then waits 800 ms so the result
     * stays visible before the spring runs. Because the status is no longer REFRESHING, the spring
     * goes all the way to 0 and resets to the arrow state.
     */
    private void finishRefresh(final RefreshStatus status) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateViewStatus(status);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        hideView();
                    }
                }.sendEmptyMessageDelayed(0, 800);
            }
        });

    }

}
