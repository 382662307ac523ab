/*
 * A small comment box for short videos that is hidden rather than dismissed, so it can be shown
 * again with its text intact. The send button validates the text and forwards the trimmed result
 * to an OnDialogActionListener. The caller empties the box with clearEditText and releases it with
 * destroy.
 */
package com.fendazo.app.onair.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendazo.app.onair.R;
import com.fendazo.base.util.DensityUtils;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SoftInputUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.widget.CustomBaseDialog;

public class CustomVideoShortCommentWriteDialog extends CustomBaseDialog{
    private EditText mEditText;
    private OnDialogActionListener mOnDialogActionListener;

    public CustomVideoShortCommentWriteDialog(Context context) {
        super(context);
        // Fixes the dialog height at 130dp.
        setLayoutArgs(0,DensityUtils.dip2px(getContext(),130),0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_short_comments_write;
    }

    @Override
    protected int getAnimationStyleId() {
        return -1;
    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.edt_comment);
        TextView tv_send = (TextView) findViewById(R.id.tv_comment_send);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String commentContent = mEditText.getText().toString().trim();
            // Blank or whitespace-only text shows a toast and is not sent. With no listener set, a
            // valid comment goes nowhere.
            if(TextUtils.isEmpty(commentContent)){
                MyToast.show(getContext().getString(R.string.video_comment_no_send_empty_msg));
            }else{
                if(mOnDialogActionListener!=null){
                    mOnDialogActionListener.onCommentSendClick(commentContent);
                }
            }
            }
        });
    }

    @Override
    public void dismiss() {
        // Only hides the window, so the typed text survives; destroy performs the real dismissal.
        hide();
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request is delayed by 90, so it runs after the dialog window is up. The
        // null check covers the case where initView has not yet found the field.
        ThreadUtils.executeDelayedTask(new Runnable() {
            @Override
            public void run() {
                if(mEditText!=null){
                    SoftInputUtils.forcedShow(getContext(),mEditText);
                }
            }
        },90);
    }

    public void destroy() {
        super.dismiss();
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.mOnDialogActionListener = listener;
    }

    public interface OnDialogActionListener {
        void onCommentSendClick(String content);
    }

    public void clearEditText() {
        if(mEditText!=null){
            mEditText.setText("");
        }
    }
}
