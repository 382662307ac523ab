/*
 * Full-window progress dialog with a spinning image and a message that switches to a success or
 * failure icon and text, and can dismiss itself shortly after. The messages are fixed at
 * construction. showBackText must be called before the first show, because initView reads its flag
 * during onCreate. The window is sized from the Activity's display minus the status bar, so the
 * context has to be an Activity. Tapping the back text notifies the CancelListener and then
 * dismisses the dialog.
 */
package com.fendazo.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.util.ThreadUtils;

public class CustomProgressDialog extends Dialog implements View.OnClickListener{
	/**
	 * Kept for loading the animation, reading resources and the Activity cast in windowDeploy.
	 */
	private Context context;
	private ImageView mIv_progress;
	private TextView mTv_msg;
	private TextView mTv_back;
    private String progressMsg;
    private String successMsg;
    private String failureMsg;
	private CancelListener cancelListener;
	private boolean mIsShowBackText;

	/**
	 * 
	 * @param progressMsg
	 *            正在发送
	 * @param successMsg
	 *            发送成功
	 * @param failureMsg
	 *            发送失败
	 * @param cancelListener
	 *            取消传送
	 */
	public CustomProgressDialog(Context context, int progressMsg,
			int successMsg, int failureMsg, CancelListener cancelListener) {
		this(context,R.style.MomentsDialog);
		// The resource ids are resolved to strings once, here, at construction.
		this.progressMsg = context.getString(progressMsg);
		this.successMsg = context.getString(successMsg);
		this.failureMsg = context.getString(failureMsg);
		this.cancelListener = cancelListener;
	}
	public CustomProgressDialog(Context context, String progressMsg,
			String successMsg, String failureMsg, CancelListener cancelListener) {
		this(context,R.style.MomentsDialog);
		
		this.progressMsg = progressMsg;
		this.successMsg = successMsg;
		this.failureMsg = failureMsg;
		this.cancelListener = cancelListener;
	}
	/** 传true时返回按钮显示取消下载的文字 */
	public void showBackText(boolean isShow){
		mIsShowBackText = isShow;
	}

	/**
	 * Private, so every instance gets the MomentsDialog theme through the public constructors.
	 */
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_anim);
		windowDeploy();
		// Touches outside the window do not close this dialog.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		mIv_progress = (ImageView) findViewById(R.id.iv_dialog_pic_anim);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.dialog_send_progress);
		LinearInterpolator interpolator = new LinearInterpolator();
		mTv_back = (TextView) findViewById(R.id.tv_back);
		// Without the flag, the layout's own text for tv_back is kept.
		if(mIsShowBackText){
            mTv_back.setText(R.string.download_cancel);
        }

		mTv_back.setOnClickListener(this);
		// Linear interpolation keeps the spin at a constant speed.
		anim.setInterpolator(interpolator);
		mIv_progress.startAnimation(anim);
		mTv_msg = (TextView) findViewById(R.id.tv_dialog_text_anim);
		mTv_msg.setText(progressMsg);
	}

	public void sendSuccess(boolean isDismiss) {
		// Stops the spinner before the static result icon replaces it. Both result methods need
		// the views from initView, so call them only after the dialog is shown.
		mIv_progress.clearAnimation();
		mIv_progress.setImageResource(R.mipmap.dialog_send_success);
		mTv_msg.setText(successMsg);
		if (isDismiss) {
			// The result stays visible for 300 ms before the dialog closes.
			delayedDismiss();
		}
	}

	public void sendFailure(boolean isDismiss) {
		mIv_progress.clearAnimation();
		mIv_progress.setImageResource(R.mipmap.dialog_send_failure);
		mTv_msg.setText(failureMsg);
		if (isDismiss) {
			delayedDismiss();
		}
	}

	private void delayedDismiss() {
		ThreadUtils.executeDelayedTask(new Runnable() {
			
			@Override
			public void run() {
				CustomProgressDialog.this.dismiss();
			}
		}, 300);
		
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		if (id == R.id.tv_back) {
			if (null != cancelListener) {
				// The listener runs before dismiss, while the dialog is still showing.
				cancelListener.onCancel();
		
			}
			dismiss();
		}
	}

	/**
	 * 设置弹窗的高度和宽度
	 */
	public void windowDeploy() {
		Window window = getWindow(); // 得到对话框窗口
		WindowManager.LayoutParams wl = window.getAttributes();
		// Throws ClassCastException unless the dialog was created with an Activity context.
		android.view.WindowManager windowManager = ((Activity) context)
				.getWindowManager();
		android.view.Display windowDisp = windowManager.getDefaultDisplay();
		// Height is the display height minus the status bar, e.g. 1920 - 63 = 1857 px. Width is
		// the full display width.
		wl.height = windowDisp.getHeight() - getWindowBarHeight(); // 设置高度
		wl.width = windowDisp.getWidth(); // 设置宽度
		wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		window.setAttributes(wl);
	}

	/**
	 * 获得状态栏的高度
	 * 
	 * @return 状态栏的高度
	 */
	private int getWindowBarHeight() {
		int result = 0;
		// Looks up the platform dimen status_bar_height. If it is not found, resId is 0 and the
		// height counts as 0.
		int resId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resId > 0) {
			result = context.getResources().getDimensionPixelSize(resId);
		}
		return result;
	}

	/**
	 * 取消按钮的监听器
	 */
	public interface CancelListener {
		/** 取消传输 */
		void onCancel();
	}

}
