/*
 * Centered download dialog that shows a spinner with a "position/total" counter, then swaps to a
 * success or failure panel and closes itself 3000 ms later. The caller drives it through
 * onDownload, onSuccess and onFailure. These touch views bound in initView, so they work only
 * after the dialog has been shown. The back button dismisses the dialog and then notifies the
 * CancelListener.
 */
package com.fendazo.base.widget;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.base.R;
import com.fendazo.base.util.DensityUtils;

public class CustomMutiImgDownLoadDialog extends CustomBaseDialog {

    private View ll_content;
    private View ll_success;
    private View ll_failure;
    private TextView tv_content;
    private ImageView iv_back;

    /**
     * Dismisses first, then notifies the listener. The listener is read at click time, so the
     * assignment made in the constructor is already in place.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final int vId = v.getId();
            if (vId == R.id.iv_back) {
                CustomMutiImgDownLoadDialog.this.dismiss();
                if (null != mCancelListener) {
                    mCancelListener.onCancel();
                }
            }
        }
    };
    private final int size;

    /**
     * 创建对象
     *
     * @param context
     */
    public CustomMutiImgDownLoadDialog(Context context, int size, CancelListener listener) {
        super(context);
        this.size = size;
        mCancelListener = listener;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Two thirds of the screen width by 130 dp, centered. A 1080 px wide screen gives a 720 px
        // wide dialog. This is set here so that onCreate in the base class picks it up.
        setLayoutArgs(dm.widthPixels * 2 / 3, DensityUtils.dip2px(getContext(), 130), Gravity.CENTER);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_muti_pic_download;
    }

    @Override
    protected int getAnimationStyleId() {
        // -1 tells the base dialog to skip window animations.
        return -1;
    }


    @Override
    protected void initView() {
        ll_content = findViewById(R.id.ll_content);
        ll_success = findViewById(R.id.ll_success);
        ll_failure = findViewById(R.id.ll_failure);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mOnClickListener);

        tv_content = (TextView) findViewById(R.id.tv_dialog_text);
        View iv_anim = findViewById(R.id.iv_dialog_anim);
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_rotate);
        iv_anim.setAnimation(ani);
        // Overrides the outside-touch cancel that the base class enables just before calling
        // initView. The counter then starts at 0 of size.
        setCanceledOnTouchOutside(false); //设置是否能点击屏幕外置消失

        //初始化
        onDownload(0, size);
    }

    private void changeUiToFailure() {
        // With the back button hidden, the cancel listener can no longer fire once a result is
        // shown.
        iv_back.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        ll_failure.setVisibility(View.VISIBLE);
        delayDismiss();
    }

    private void changeUiToSuccess() {
        iv_back.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        ll_success.setVisibility(View.VISIBLE);
        delayDismiss();
    }

    private void delayDismiss() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismiss when the dialog was already closed during the 3000 ms wait.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 3000);
    }


    public void onDownload(int position, int total) {
        // Requires initView to have run. For example, onDownload(2, 5) shows 下载中2/5.
        tv_content.setText("下载中" + position + "/" + total);
    }

    public void onFailure() {
        changeUiToFailure();
    }

    public void onSuccess() {
        changeUiToSuccess();
    }

    private CancelListener mCancelListener;

    public interface CancelListener {
        void onCancel();
    }

}
