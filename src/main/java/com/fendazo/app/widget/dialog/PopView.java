/*
 * Shows a small banner inside a parent ViewGroup and removes it after a timeout, coordinated with
 * the PopViewManager singleton. make() inflates the banner, fills it from a PopViewBean and first
 * dismisses any banner already found in the parent. show() registers with the manager, which calls
 * back through mManagerCallback. Those callbacks post messages to a main-thread handler that runs
 * showView or hideView. showView adds the view with a slide-in and reports onShow so the manager
 * starts the timeout; when the timeout fires, hideView removes the view and reports onDismiss so
 * the manager forgets it.
 */
package com.fendazo.app.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendazo.app.widget.R;
import com.fendazo.app.widget.util.StyleUtils;

/**
 * PopView
 */

public class PopView {

    private final View mView;
    private final ViewGroup mTargetParent;
    private final Context mContext;

    private PopViewBean mViewBean;
    private TranslateAnimation popViewAnimation;

    private final ActionCallback<PopViewBean> mCallback;

    private PopView(ViewGroup parent, View view, PopViewBean viewBean,ActionCallback<PopViewBean> callback) {

        mTargetParent = parent;
        mView = view;
        mViewBean = viewBean;
        mCallback = callback;
        mContext = parent.getContext();
        // Absolute offsets in pixels: the banner starts 200 px left of its final place and slides
        // in horizontally with no vertical movement.
        popViewAnimation = new TranslateAnimation(-200, 0, 0, 0);
    }

    public static PopView make(ViewGroup parent, PopViewBean bean, ActionCallback<PopViewBean> callback) {

        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        // The dismiss is posted to the main handler, so the old banner is removed on a later pass
        // of the main loop, not before this method returns.
        if (parent.findViewById(R.id.pop_view)!= null){
            //already show
            PopViewManager.getInstance().dismiss();
        }

        // Inflating against parent without attaching gives the view layout params built by the
        // parent. setViewContent casts them to FrameLayout.LayoutParams, so the parent must
        // produce that type.
        final View view = inflater.inflate(R.layout.dialog_pop_view_simple, parent, false);

        final PopView dialogView = new PopView(parent, view, bean, callback);
        dialogView.setViewContent();

        return dialogView;
    }

    private PopView setViewContent() {

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
        // Changes the params object mView already holds, so the margins apply when the view is
        // added. The bean's offsetY becomes the top margin and offsetX the left margin, each
        // passed through StyleUtils.dp2px.
        layoutParams.topMargin = StyleUtils.dp2px(mContext, mViewBean.getOffsetY());
        layoutParams.leftMargin = StyleUtils.dp2px(mContext, mViewBean.getOffsetX());

        ImageView iv = (ImageView) mView.findViewById(R.id.iv);
        if(mViewBean.getIconUrl() != null && mViewBean.getIconUrl().length() > 0) {
            iv.setVisibility(View.VISIBLE);
            //set image
            Glide.with(mContext).load(mViewBean.getIconUrl()).into(iv);
        }else {
            iv.setVisibility(View.GONE);
        }

        TextView tv = (TextView) mView.findViewById(R.id.tv);
        tv.setText(mViewBean.getContent());

        // The whole banner is the tap target. A tap hands the bean to the callback and does not
        // dismiss the banner.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null)
                    mCallback.callback(mViewBean);
            }
        });

        return this;
    }

    /**
     * Does nothing if the view already has a parent, so a repeated MSG_SHOW does not add it twice.
     */
    private void showView() {
        if (mView.getParent() == null) {
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }


                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });

            // Fill-after keeps the view at the animation's end position, which is its laid-out
            // place, once the 100 ms slide completes.
            popViewAnimation.setFillAfter(true);
            popViewAnimation.setDuration(100);
            mView.startAnimation(popViewAnimation);
            mTargetParent.addView(mView);


            // The manager starts the timeout here, and only if this banner is still its current
            // record.
            PopViewManager.getInstance().onShow(mManagerCallback);

        }
    }

    /**
     * Removes the view from whichever parent holds it, then reports onDismiss. The manager clears
     * its record only if this banner is still current.
     */
    private void hideView(Object event) {
        final ViewParent parent = mView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mView);
        }

        // Lastly, tell the manager that we've been dismissed
        PopViewManager.getInstance().onDismiss(mManagerCallback);
    }


    public void show() {
        // The bean's duration becomes the timeout delay in milliseconds: 3000 hides the banner
        // about three seconds after it appears, and 0 hides it on the next pass of the main loop.
        PopViewManager.getInstance().show(mViewBean.getDuration(), mManagerCallback);
    }


    static final int MSG_SHOW = 0;
    static final int MSG_DISMISS = 1;


    /**
     * Bound to the main looper, so showView and hideView always run on the UI thread, even when
     * show() or a dismiss starts on another thread.
     */
    static final Handler sHandler;

    static {
        sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_SHOW:
                        ((PopView) message.obj).showView();
                        return true;
                    case MSG_DISMISS:
                        ((PopView) message.obj).hideView(message.arg1);
                        return true;
                }
                return false;
            }
        });
    }


    /**
     * The manager identifies this banner by this object, which it holds only through a
     * WeakReference. The field keeps the object alive for as long as this PopView is reachable.
     */
    final PopViewManager.Callback mManagerCallback = new PopViewManager.Callback() {
        @Override
        public void show() {
            sHandler.sendMessage(sHandler.obtainMessage(MSG_SHOW, PopView.this));
        }

        @Override
        public void dismiss(int event) {
            sHandler.sendMessage(sHandler.obtainMessage(MSG_DISMISS, event, 0, PopView.this));
        }
    };


    /**
     * PopViewManager passes the literal 2 on both timeout and explicit dismiss, which equals this
     * value.
     */
    static final int DISMISS_EVENT_TIMEOUT = 2;
    static final int DISMISS_EVENT_CONSECUTIVE = 4;


}
