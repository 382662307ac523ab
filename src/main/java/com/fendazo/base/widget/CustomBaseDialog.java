/*
 * Base dialog that sets up its window in onCreate: it sets the subclass layout, applies an
 * animation style and a size and gravity to the window, enables cancel on outside touch, and then
 * lets the subclass bind its views in initView. The size and gravity come from mLayoutArgs, which
 * starts as full screen at the bottom. onCreate reads it only once, so setLayoutArgs has to be
 * called before the dialog is first shown.
 */
package com.fendazo.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fendazo.app.widget.R;

/**
 * 自定义弹窗
 */
public abstract class CustomBaseDialog extends Dialog {

    /**
     * Width, height and gravity, in that order, which windowDeploy copies into the window
     * attributes.
     */
    private int[] mLayoutArgs = {WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM};


    private CustomBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomBaseDialog(Context context) {
        this(context, R.style.CustomBaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        windowDeploy();
        // Set before initView so that a subclass can turn it off there.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void windowDeploy() {
        Window window = getWindow();
        if (null != window) {
            //动画
            int animStyleId = getAnimationStyleId();
            // A style id of 0 selects the default dialog_base_anim, -1 turns window animation off,
            // and any other value is used as given.
            if (0 == animStyleId) {
                animStyleId = R.style.dialog_base_anim;
            }
            if (-1 != animStyleId) {
                window.setWindowAnimations(animStyleId);
            }
            //布局参数
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = mLayoutArgs[0];
            wl.height = mLayoutArgs[1];
            wl.gravity = mLayoutArgs[2];
            window.setAttributes(wl);
        }
    }

    /**
     * A 0 argument keeps the current value, so setLayoutArgs(0, 300, 0) changes only the height.
     * For the same reason gravity can never be set to Gravity.NO_GRAVITY, which is 0.
     */
    public void setLayoutArgs(int width, int height, int gravity) {
        if (0 != width) {
            mLayoutArgs[0] = width;
        }
        if (0 != height) {
            mLayoutArgs[1] = height;
        }
        if (0 != gravity) {
            mLayoutArgs[2] = gravity;
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getAnimationStyleId();

    protected abstract void initView();

}
