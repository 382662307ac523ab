/*
 * Static helpers for a full-page loading view. getLoadingView inflates the view with an empty
 * title and a close button; start shows it with a rotating icon, and stop hides it. The same view
 * instance is passed to start and stop, which look up the icon inside it each time.
 */
package com.fendazo.base.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.ui.BaseActivity;

/**
 * 加载页
 */
public class LoadingPageView {
    /**
     * Only static methods are offered, so instances are not needed.
     */
    private LoadingPageView() {
    }

    /**
     * 获取旋转动画loading
     */
    public static View getLoadingView(final Context context) {
        final View loadingView = View.inflate(context, R.layout.view_loading_page, null);
        TextView tvLoadingTitle = (TextView) loadingView.findViewById(R.id.tv_popup_title);
        tvLoadingTitle.setText(null);
        ImageView ivBack = (ImageView) loadingView.findViewById(R.id.iv_popup_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button does nothing unless the context is a BaseActivity, in which
                // case it acts like the back key.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).onBackPressed();
                }
            }
        });
        return loadingView;
    }

    public static void start(View loadingView) {
        loadingView.setVisibility(View.VISIBLE);
        ImageView ivLoadingIcon = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
        // One full turn about the icon's center every 1500 ms, repeated without end at constant
        // speed. Each call to start replaces the animation with a new one.
        RotateAnimation cwLoadingRotateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        cwLoadingRotateAnim.setFillAfter(true);
        cwLoadingRotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        cwLoadingRotateAnim.setDuration(1500);
        LinearInterpolator lir = new LinearInterpolator();
        cwLoadingRotateAnim.setInterpolator(lir);

        ivLoadingIcon.startAnimation(cwLoadingRotateAnim);
    }

    public static void stop(View loadingView) {
        ImageView ivLoadingIcon = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
        // The infinite rotation never ends on its own, so it is cleared before the view is hidden.
        ivLoadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }
}
