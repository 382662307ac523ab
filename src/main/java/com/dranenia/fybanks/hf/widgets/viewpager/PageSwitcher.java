/*
 * Holds the drag-and-settle state for the previous, current and next pages and turns a horizontal
 * offset into their positions through update, which subclasses extend to move the views. ready
 * captures the pages and enters STATE_UPDATE, update applies drag deltas, end picks a direction
 * and starts an animation whose values come back through update, and onAnimationEnd returns to
 * STATE_STATIC. Missing neighbours are replaced by the placeholder invalidView, and code compares
 * against it rather than null.
 */
package com.dranenia.fybanks.hf.widgets.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Component to handle gesture content.
 */
public abstract class PageSwitcher implements AnimationCompat.AnimationCompatListener  {
    public static final int STATE_STATIC = 0;
    public static final int STATE_UPDATE = 1;
    public static final int STATE_ANIMATE = 2;
    public static final int STAY = 0;
    /**
     * LEFT moves the pages left and brings next in, RIGHT brings previous in; SmoothViewPager
     * subtracts this value from the page index.
     */
    public static final int LEFT = -1;    // == fake next
    public static final int RIGHT = 1;    // == fake previous
    private int state = STATE_STATIC;
    /**
     * Direction picked by the last end call; it stays set after the animation so the index update
     * and a later ready can use it.
     */
    private int tempDirection;
    public static final int DURATION = 650;
    private final int DURATION_FAST = 250;
    public static final OvershootInterpolator INTERPOLATOR = new OvershootInterpolator(.8f);
    private final OvershootInterpolator INTERPOLATOR_FAST = new OvershootInterpolator();
    protected View current;
    protected View next;
    protected View previous;
    protected int pageWidth;
    protected int pageHeight;
    protected float currentOffsetFraction;
    protected float currentOffsetDirection;
    protected float currentOffset;
    private AnimationCompat mAnimationCompat;
    private boolean twoPagesLoop;
    private float tempOffset;
    private View invalidView;
    private View tempView;
    private List<PageSwitcherListener> listeners = new ArrayList<PageSwitcherListener>();
    private long lastEndTimeStamp;

    public PageSwitcher(){
        mAnimationCompat = new AnimationCompat(this);
    }
    
    @Override
    public void onAnimationEnd() {
        // requestLayout makes the container lay out again, which it only does once the state is
        // static, putting pages back at their laid-out places.
        state = STATE_STATIC;
        // switch action end, then ask for layout
        // fix positions.
        current.requestLayout();
    }

    @Override
    public void onAnimationUpdate(float value) {
        update(value);
    }
    
     @SuppressLint("NewApi")
    public void ready(View previous, View current, View next) {
        // Pages shown before but not among the new three are moved off screen so they do not stay
        // visible at an old offset.
        if (this.previous != null && this.previous != previous && this.previous != current && this.previous != next) {
            resetPageState(this.previous);
        }
        if (this.current != null && this.current != previous && this.current != current && this.current != next) {
            resetPageState(this.current);
        }
        if (this.next != null && this.next != previous && this.next != current && this.next != next) {
            resetPageState(this.next);
        }
        if (state != STATE_UPDATE) {
            invalidView = invalidView != null ? invalidView : new View(current.getContext());            
            // With two looping pages the same view is both neighbours; tempView keeps it so update
            // can put it on whichever side is revealed.
            twoPagesLoop = previous == next;
            tempView = twoPagesLoop ? previous : invalidView;
            // A single page, or no neighbours at all, leaves nothing to switch to, so every slot
            // becomes the placeholder.
            if (previous == current && next == current || previous == null && next == null) {
                this.next = this.current = this.previous = invalidView;
                twoPagesLoop = false;
            } else {
                this.previous = previous == null ? invalidView : previous;
                this.current = current;
                this.next = next == null ? invalidView : next;
            }
            pageWidth = getWidth();
            pageHeight = getHeight();
            // Catching the pages mid-animation: the page index already changed when end ran, so
            // the offset is rebased onto the new current page. Example: width 1000, direction
            // LEFT, offset -700 becomes 300. Listeners go before cancel so no end is reported and
            // the state stays at update.
            if (mAnimationCompat.isInit() && mAnimationCompat.isRunning()) {
                currentOffset -= tempDirection * pageWidth;
                tempOffset = currentOffset;
                mAnimationCompat.removeAllListeners();
                mAnimationCompat.cancel();
            } else {
                tempOffset = 0;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.previous.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                this.current.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                this.next.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            state = STATE_UPDATE;
        }
    }

     public void update(float deltaScroll) {
         if (state != STATE_STATIC) {
             float hyteresiSfraction = 1f;
             // Dragging toward a missing neighbour, judged by the offset before this delta, moves
             // the pages at 0.4 of the drag. Example: tempOffset 0, delta 100, previous missing
             // gives offset 40.
             if (deltaScroll > 0 && currentOffset > 0 && previous == invalidView ||
                     deltaScroll < 0 && currentOffset < 0 && next == invalidView) {
                 hyteresiSfraction = 0.4f;
             }
             currentOffset = hyteresiSfraction * (tempOffset + deltaScroll);
             currentOffsetFraction = currentOffset / pageWidth;
             currentOffsetDirection = (currentOffset > 0)? RIGHT: (currentOffset < 0)? LEFT : STAY;
             if  (twoPagesLoop) {
                 previous = currentOffset > 0 ? tempView : invalidView;
                 next = currentOffset <=0 ? tempView : invalidView;
             }
             if (current != invalidView) {
                 for (PageSwitcherListener listener : listeners) {
                        listener.onPageSwitcherUpdate(current, currentOffset);
                 }
             }
         }
    }

    public void end(float dx, float vx) {
        long currentEndTimeStamp = System.currentTimeMillis();
        long delta = currentEndTimeStamp - lastEndTimeStamp;
        lastEndTimeStamp = currentEndTimeStamp;

        if (state == STATE_UPDATE) {
            // determines the pager action based on the offset, switching once
            // half of the page width has been passed
            int switchDirection = STAY;
            // Past half a page the pages switch in the offset's direction; a fling faster than 200
            // px/s in the same sign as dx overrides that, even for a small offset.
            if (Math.abs(currentOffset) >= 0.5 * pageWidth) {
                switchDirection = currentOffset > 0 ? RIGHT : LEFT;
            }
            if (dx > 0 && vx > 200 || dx < 0 && vx < -200) {
                switchDirection = (dx > 0) ? RIGHT : LEFT;
            }
            //handle twoPagesLoop
            if (twoPagesLoop) {
                previous = switchDirection == RIGHT ? tempView : invalidView;
                next = switchDirection == LEFT ? tempView : invalidView;
                if (switchDirection == STAY) {
                    previous = currentOffsetDirection == RIGHT ? tempView : invalidView;
                    next = currentOffsetDirection == LEFT ? tempView : invalidView;
                }
            }
            // A switch toward a missing page becomes a settle back to the current page.
            if ((switchDirection == RIGHT && previous == invalidView) ||
                    (switchDirection == LEFT && next == invalidView)  ) {
                switchDirection = STAY;
            }
            tempDirection = switchDirection;
            // The animated value is fed to update as the delta, so the final offset is tempOffset
            // plus the end value, which is pageWidth * switchDirection. Example: width 1000,
            // tempOffset 0, dx -600, LEFT animates -600 to -1000; STAY ends at 0.
            mAnimationCompat.initAnimation(dx, pageWidth * switchDirection - tempOffset);
            mAnimationCompat.addUpdateListener();
            mAnimationCompat.addListener();
            // delta is the time since the previous end call; calls under 15 ms apart get the short
            // duration, under 150 ms the stronger overshoot.
            mAnimationCompat.setDuration(delta < 15 ? DURATION_FAST : DURATION);
            mAnimationCompat.setInterpolator(delta < 150 ? INTERPOLATOR_FAST : INTERPOLATOR);
            mAnimationCompat.start();
            state = STATE_ANIMATE;
        }
    }

    public int getDirection() {
         return tempDirection;
     }

    public int getState() {
        return state;
    }


    public void addPageSwitcherListener(PageSwitcherListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageSwitcherListener(PageSwitcherListener listener) {
        listeners.remove(listener);
    }

 
    /**
     * get the top view width.
     * @return top view width.
     */
    protected int getWidth() {
        return current.getWidth();
    }
    
    /**
     * get the top view height.
     * @return top view height.
     */
    protected int getHeight() {
        return current.getHeight();
    }

    /**
     * position the page out of the screen
     */
    protected void resetPageState(View page) {
        ViewHelper.setX(page, current.getWidth() * 2);
    }

    public interface PageSwitcherListener {
        public void onPageSwitcherUpdate(View current, float offset);
    }

}
