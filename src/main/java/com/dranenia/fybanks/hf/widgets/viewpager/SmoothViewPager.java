/*
 * Lays out page views side by side and turns horizontal drags into page switches through a
 * PageSwitcher, writing the result to a SmoothViewPagerModel. Events go to MotionEventLogger
 * first; once a drag passes the touch slop, onSwitchPageReady hands the three pages to the
 * switcher, moves feed it the delta, and release calls end and then onSwitchPageEnd. The model
 * calls back onCurrentPageIndexChanged at once, so mCurrentPageIndex changes before the settle
 * animation finishes.
 */
package com.dranenia.fybanks.hf.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Outer class task how to handle event, when to reset state of previous, curent and next pages.
 */
public abstract class SmoothViewPager extends ViewGroup implements SmoothViewPagerModel.GalleryModelListener {
    protected int mCurrentPageIndex;

    protected ArrayList<View> mPageViewList = new ArrayList<View>();

    protected PageSwitcher mPageSwitcher;
    protected MotionEventLogger mMotionLog = new MotionEventLogger();
    /**
     * Never reassigned, so neighbours always wrap around the ends of the list.
     */
    private boolean isViewportScrollLoop = true;
    /**
     * Set once a gesture is judged unusable for paging; cleared only by the next down seen in
     * onInterceptTouchEvent.
     */
    private boolean mIsUnableToDrag = false;

    protected int scaledTouchSlop = 0;
    private SmoothViewPagerModel dataModel;
    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageSwitcher(new BasicSwitcher());
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setAdapter(SmoothViewPagerModel model) {
        dataModel = model;
        dataModel.addListeners(this);
        reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped while the switcher drags or animates, so layout does not overwrite the positions
        // it sets.
        if (mPageSwitcher == null || mPageSwitcher.getState() == PageSwitcher.STATE_STATIC) {
            int widthPixels = r - l;
            int heightPixels = b - t;
            int left = 0;
            View pageView;
            
            for (int i = 0; i < mPageViewList.size(); i++) {
                pageView = mPageViewList.get(i);
                // Example: width 1080, current index 2, page 0 lands at -2160 and page 3 at 1080.
                left = (i - mCurrentPageIndex) * widthPixels;
                pageView.measure(MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.EXACTLY));
                pageView.layout(left, 0, left + widthPixels, heightPixels);
                // Clears the translation the switcher applied through setX, so the layout position
                // alone decides where the page sits.
                resetPageState(pageView);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        mMotionLog.log(ev, 0);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mIsUnableToDrag = false;
                // A down during the settle animation is taken over at once so the user can catch
                // the moving pages; ready then rebases the offset.
                if (mPageSwitcher != null && mPageSwitcher.getState() == PageSwitcher.STATE_ANIMATE) {
                    result = true;
                }
                requestParentDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        if (result && !mPageViewList.isEmpty()) {
            mMotionLog.clearAndLog(ev, 0);
            onSwitchPageReady();
        }
        return result;
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPageViewList.isEmpty()) {
            mMotionLog.log(ev, 0);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean isScrollThresholdShooted = mPageSwitcher.getState() == PageSwitcher.STATE_STATIC
                            && isScrollThresholdShooted();
                    // The first move past the slop starts the drag; resetting the start point
                    // keeps the offset from jumping by the slop.
                    if (isScrollThresholdShooted && mPageSwitcher.getState() == PageSwitcher.STATE_STATIC) {
                        mMotionLog.clearAndLog(ev, 0);
                        requestParentDisallowInterceptTouchEvent(true);
                        onSwitchPageReady();
                    } else if(mIsUnableToDrag) {
                        requestParentDisallowInterceptTouchEvent(false);
                        break;
                    } else if (mPageSwitcher.getState() != PageSwitcher.STATE_STATIC){
                        mPageSwitcher.update(mMotionLog.getDeltaX());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only a gesture that started a drag ends one; the index update follows end
                    // immediately.
                    if (mPageSwitcher.getState() != PageSwitcher.STATE_STATIC) {
                        mPageSwitcher.end(mMotionLog.getDeltaX(), mMotionLog.getVelocityX());
                        onSwitchPageEnd();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
        }
        // Always consuming keeps later moves and the up coming to this view.
        return true;
    }


    protected void setPageSwitcher(PageSwitcher pageSwitcher) {
        mPageSwitcher = pageSwitcher;
    }

    public boolean isScrollThresholdShooted() {
        boolean isScrollThresholdShooted = false;

        // Example with slop 16: dy 20 and dx 5 rule the gesture out, dx 20 starts a drag, smaller
        // moves decide nothing yet. A single page rules out every drag.
        if (!mIsUnableToDrag) {
            if (!mPageViewList.isEmpty() && mPageViewList.size() <= 1) {
                mIsUnableToDrag = true;
            } else if (Math.abs(mMotionLog.getDeltaY()) > scaledTouchSlop
                    && Math.abs(mMotionLog.getDeltaX()) < scaledTouchSlop) {
                mIsUnableToDrag = true;
            } else if (Math.abs(mMotionLog.getDeltaX()) > scaledTouchSlop) {
                isScrollThresholdShooted = true;
            }
        }
        return isScrollThresholdShooted;
    }

    public void switchLeftSmoothly() {
        onSwitchPageReady();
        // update(1) and end(2, Integer.MAX_VALUE) act as a fling with positive dx, so the
        // direction is RIGHT, the previous page comes in and the index drops by one.
        mPageSwitcher.update(1);
        mPageSwitcher.end(2, Integer.MAX_VALUE);
        onSwitchPageEnd();
    }

    public void switchRightSmoothly() {
        onSwitchPageReady();
        // Mirror case: direction LEFT, the next page comes in and the index rises by one.
        mPageSwitcher.update(-1);
        mPageSwitcher.end(-2, -Integer.MAX_VALUE);
        onSwitchPageEnd();
    }

    protected void onSwitchPageReady() {
        mPageSwitcher.ready(getPreviousPage(), getCurrentPage(), getNextPage());
        // update(0) applies the offset kept by ready at once, including one rebased after an
        // interrupted animation.
        mPageSwitcher.update(0);
    }

    protected void onSwitchPageEnd() {
        // Example with 5 pages: index 0 and direction RIGHT give -1, then (5 - 1) % 5 = 4. Without
        // looping the index is clamped to the list.
        int tmpIndex = mCurrentPageIndex - mPageSwitcher.getDirection();

        if (isViewportScrollLoop) {
            tmpIndex = (mPageViewList.size() + tmpIndex) % mPageViewList.size();
        } else {
            tmpIndex = Math.min(Math.max(tmpIndex, 0), mPageViewList.size() - 1);
        }
        dataModel.setCurrentItemIndex(tmpIndex);
    }

    protected View getPreviousPage() {
        View result = null;
        if (!mPageViewList.isEmpty()) {
            int leftPagePosition = mCurrentPageIndex - 1;
            if (isViewportScrollLoop) {
                // Adding the size keeps the index non-negative: index 0 of 3 pages gives page 2.
                // With two pages previous and next are the same view, which the switcher treats as
                // a two-page loop.
                result = mPageViewList.get((mPageViewList.size() + leftPagePosition) % mPageViewList.size());
            } else if (leftPagePosition < 0) {
                result = null;
            } else {
                result = mPageViewList.get(leftPagePosition);
            }
        }
        return result;
    }

    public View getCurrentPage() {
        View result = null;
        if (!mPageViewList.isEmpty()) {
            result = mPageViewList.get(mCurrentPageIndex);
        }
        return result;
    }

    protected View getNextPage() {
        View result = null;
        if (!mPageViewList.isEmpty()) {
            int rightPagePosition = mCurrentPageIndex + 1;
            if (isViewportScrollLoop) {
                result = mPageViewList.get(rightPagePosition % mPageViewList.size());
            } else if (rightPagePosition > mPageViewList.size() - 1) {
                result = null;
            } else {
                result = mPageViewList.get(rightPagePosition);
            }
        }
        return result;
    }

    /**
     * Unlike PageSwitcher.resetPageState, this keeps the page in place, only clearing translation
     * and making it visible.
     */
    protected void resetPageState(View pageView) {
        ViewHelper.setTranslationX(pageView, 0f);
        ViewHelper.setTranslationY(pageView, 0f);
        pageView.setVisibility(VISIBLE);
    }

    @Override
    public void onCurrentPageIndexChanged(int oldIndex, int newIndex) {
        mCurrentPageIndex = newIndex;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(mCurrentPageIndex);
        }
    }

    @Override
    public void refresh(ArrayList<String> pageViewList) {

    }

    public boolean isAnimation() {
        return mPageSwitcher.getState() != PageSwitcher.STATE_STATIC;
    }

    public interface OnPageChangeListener {
        public void onPageSelected(int currentPage);
    }

    private OnPageChangeListener mOnPageChangeListener;

    public void setPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    private void reset() {
        mCurrentPageIndex = 0;
    }
}
