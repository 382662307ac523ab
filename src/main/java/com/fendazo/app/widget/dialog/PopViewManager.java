/*
 * Tracks the single banner currently on screen and dismisses it after its duration. A record pairs
 * the duration with a weakly held callback. show() either reschedules an existing record for the
 * same callback or replaces it and calls the callback's show. The banner reports onShow, which
 * schedules a timeout message. That message carries the record as its token, so removing messages
 * for one record never touches another's. On timeout, cancel calls the callback's dismiss, and the
 * banner's onDismiss clears the record if it is still current.
 */
package com.fendazo.app.widget.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * PopView Manager
 */

public class PopViewManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static PopViewManager _self;

    static final int MSG_TIMEOUT = 0;

    private final Object mLock;
    private final Handler mHandler;

    /**
     * At most one record is current at a time; null means no banner is tracked.
     */
    private PopViewRecord mCurrentRecord;

    private PopViewManager(){

        mLock = new Object();

        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_TIMEOUT:
                        handleTimeout((PopViewRecord)msg.obj);
                        return true;
                }
                return false;
            }
        });


    }

    public static PopViewManager getInstance(){
        if(_self == null)
            _self = new PopViewManager();
        return _self;
    }

    public void show(int duration, Callback callback) {
        synchronized (mLock) {
            // Identity is checked by callback object, so calling show again for the same banner
            // only restarts its timer.
            if (isCurrentPopViewLocked(callback)) {
                // Already showing, just reschedule the timeout
                scheduleTimeoutLocked(mCurrentRecord);
            } else {

                // Replacing the record does not remove a pending timeout for the previous one,
                // which can still dismiss its own banner later.
                mCurrentRecord = new PopViewRecord(duration, callback);

                showPopViewLocked();
            }
        }
    }

    public void dismiss() {
        // Does nothing when no record is current, because cancelPopViewLocked returns false for
        // null.
        cancelPopViewLocked(mCurrentRecord, 2);
    }

    public void onShow(Callback callback) {
        synchronized (mLock) {
            if (isCurrentPopViewLocked(callback)) {
                // Already showing, just reschedule the timeout
                scheduleTimeoutLocked(mCurrentRecord);
            }
        }
    }

    public void onDismiss(Callback callback) {

        synchronized (mLock) {
           // Clears only when the caller is current, so a late dismissal of an older banner cannot
           // wipe a newer record.
           if(isCurrentPopViewLocked(callback))
               mCurrentRecord = null;
        }
    }

    private boolean isCurrentPopViewLocked(Callback callback) {

        return mCurrentRecord != null && mCurrentRecord.isPopView(callback);
    }

    private void scheduleTimeoutLocked(PopViewRecord r) {

        // Removes any earlier timeout carrying this record before posting a new one. Rescheduling
        // at 1000 ms halfway through a 2000 ms timer pushes the dismissal to 1000 ms from now.
        mHandler.removeCallbacksAndMessages(r);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIMEOUT, r), r.duration);
    }

    private void showPopViewLocked(){
        final Callback callback = mCurrentRecord.callback.get();
        // If the banner has been garbage collected, the record is dropped and nothing is shown.
        if (callback != null) {
            callback.show();
        } else {
            // The callback doesn't exist any more, clear out the record
            mCurrentRecord = null;
        }
    }

    private boolean cancelPopViewLocked(PopViewRecord record, int event) {

        if (record != null && record.callback != null) {
            // Removes the pending timeout before asking the banner to dismiss, so the same record
            // cannot trigger a second dismiss from the timer.
            mHandler.removeCallbacksAndMessages(record);
            final Callback callback = record.callback.get();
            if (callback == null) {
                return false;
            }
            callback.dismiss(event);
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread from mHandler. It acts on the record carried by the message, not
     * necessarily the current one, so a stale timeout still dismisses the banner it belongs to.
     */
    void handleTimeout(PopViewRecord record) {

        synchronized (mLock) {
            if (record != null) {
                cancelPopViewLocked(record, 2);
            }
        }
    }

    public void pauseTimeout(Callback callback) {
    }

    public void restoreTimeoutIfPaused(Callback callback) {
    }


    interface Callback {

        void show();

        void dismiss(int event);
    }

    private static class PopViewRecord{

        /**
         * Held weakly so the manager never keeps a banner alive by itself.
         */
        final WeakReference<Callback> callback;
        int duration;
        // 暂停
        boolean paused;

        PopViewRecord(int duration, Callback callback){
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean isPopView(Callback callback){
            // Compares by identity; a null callback never matches.
            return callback != null && this.callback.get() == callback;
        }
    }
}
