/*
 * Shows (what 1) and dismisses (what 2) the waiting dialog of a request; the dialog is made once,
 * and cancelling it tells the ProgressCancelListener.
 */
package com.dranenia.fybanks.hf.view.netwidget.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages are handled one at a time on the main thread, so the single dialog is created, shown
 * and dismissed from one thread.
 */
public class ProgressDialogHandler extends Handler {
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private final Context context;
    private final ProgressCancelListener listener;
    private final boolean cancelable;
    private ProgressDialog dialog;

    public ProgressDialogHandler(Context context, ProgressCancelListener listener, boolean cancelable) {
        // Binding to the main looper lets any thread send SHOW or DISMISS while the dialog is
        // always touched on the UI thread.
        super(Looper.getMainLooper());
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 1 or 2 is ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                // The dialog is created once and reused. The cancelable flag and the cancel
                // listener are fixed at creation.
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("加载中...");
                    dialog.setCancelable(cancelable);
                    // Fires when the user cancels the dialog, which is possible only if cancelable
                    // was true.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            listener.onCancelProgress();
                        }
                    });
                }
                // Repeated SHOW messages do not stack or reshow a visible dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case DISMISS_PROGRESS_DIALOG:
                // DISMISS before any SHOW, or on a hidden dialog, does nothing. The dialog object
                // stays for the next SHOW.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }
}
