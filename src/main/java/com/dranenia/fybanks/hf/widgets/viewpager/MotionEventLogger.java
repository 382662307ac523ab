/*
 * Records one pointer's first and latest position, giving the drag delta, plus a VelocityTracker
 * for fling speed. The pager logs every event and calls clearAndLog when a drag starts, so deltas
 * then count from that point.
 */
package com.dranenia.fybanks.hf.widgets.viewpager;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class MotionEventLogger {
    protected float scaledTouchSlop = 0.0f;
    public void setScaledTouchSlop(float value){
        scaledTouchSlop = value;
    }
    /**
     * Index 0 holds the start position, index 1 the latest.
     */
    private float[] positionsX = new float[2];
    private float[] positionsY = new float[2];

    private VelocityTracker mVelocityTracker;
  
    public void log(MotionEvent ev, int pointerIndex) {
        acquireVelocityTracker(ev);
        /*
         * The start position is only set on ACTION_DOWN; the last position
         * is always updated to the current one, so both positions can be
         * compared to get the delta.
         */
        
        final int action = ev.getAction();
        // Example: a down at x=100 sets both entries to 100; a move to x=130 keeps the start and
        // makes getDeltaX 30.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                positionsX[0] = positionsX[1] = ev.getX(pointerIndex);
                positionsY[0] = positionsY[1] = ev.getY(pointerIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Units of 1000 give pixels per second; velocity is computed only here, so
                // getVelocityX is meaningful only after an up or cancel was logged.
                mVelocityTracker.computeCurrentVelocity(1000);
                break;
        }
        positionsX[1] = ev.getX(pointerIndex);
        positionsY[1] = ev.getY(pointerIndex);
    }
    
    /**
     * Makes this event the new start so later deltas begin at zero; log has already added the
     * event to the tracker.
     */
    public void clearAndLog(MotionEvent ev, int point){
        positionsX[0] = positionsX[1] = ev.getX(point);
        positionsY[0] = positionsY[1] = ev.getY(point);
    }

    public float getDeltaX(){
        return positionsX[1] - positionsX[0];
    }
    
    public float getDeltaY(){
        return positionsY[1] - positionsY[0];
    }
    
    public float getVelocityX(){
        return mVelocityTracker.getXVelocity(0);
    }

    public float getVelocityY(){
        return mVelocityTracker.getYVelocity(0);
    }

    private void acquireVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

}
