/*
 * Bottom-anchored dialog offering several send choices. Each choice button is forwarded to a
 * registered listener and then closes the dialog, while the close icon only dismisses. onCreate
 * inflates the layout, sizes the window to the full display width and the display height minus the
 * status bar, and then wires the buttons. The context must be an Activity, because the window
 * manager is taken from it by a cast.
 */
package com.fendazo.moments.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fendazo.contacts.R;

/**
 * @description:选择发送朋友圈或者小视频的弹出
 */
public class CustomMsgSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the window manager and status bar lookups in windowDeploy.
     */
    private Context context;
    private OnDialogClickListener mOnDialogClickListener;

    public CustomMsgSelectDialog(Context context) {
        this(context, R.style.MomentsDialog);
    }

    private CustomMsgSelectDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_moments_send);

        windowDeploy();

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_moments_send_close).setOnClickListener(this);
        findViewById(R.id.btn_moments_send_msg).setOnClickListener(this);
        findViewById(R.id.btn_moments_send_camera).setOnClickListener(this);
        findViewById(R.id.btn_moments_send_photo).setOnClickListener(this);
        findViewById(R.id.btn_moments_send_solive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses without notifying. Any other clicked view is passed to the
        // listener before dismissing; with no listener set, those buttons do nothing and the
        // dialog stays open.
        if (v.getId() == R.id.iv_moments_send_close) {
            dismiss();
        } else if (mOnDialogClickListener != null) {
            mOnDialogClickListener.onDialogClick(v);
            dismiss();
        }
    }

    public void windowDeploy() {
        Window window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.DialogMomentsSendAnim); // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        // Height leaves room for the status bar. For example, a 1920 px display with a 72 px
        // status bar gives a 1848 px tall window aligned to the bottom.
        wl.height = d.getHeight() - getWindowBarHeight();
        wl.width = d.getWidth();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when it
     * is not found, so this then returns 0 and the window takes the full display height.
     */
    private int getWindowBarHeight() {
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0)
            return context.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    /**
     * Can be set before or after the dialog is shown, since onClick reads the field at click time.
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onDialogClick(View view);
    }
}
