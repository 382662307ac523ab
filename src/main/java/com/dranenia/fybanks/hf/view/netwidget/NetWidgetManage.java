/*
 * Acts as an Rx observer for network calls and shows a waiting dialog while a request runs.
 * onSubscribe records the Disposable, adds it to a CompositeDisposable created on first use, and
 * posts message 1 to the dialog handler. onError and onComplete both post message 2. The handler
 * is given this object as its cancel listener, so cancelling the dialog calls onCancelProgress,
 * which disposes the most recent subscription.
 */
package com.dranenia.fybanks.hf.view.netwidget;

import android.content.Context;

import com.dranenia.fybanks.hf.view.netwidget.base.WidgetsBinding;
import com.dranenia.fybanks.hf.view.netwidget.progress.ProgressCancelListener;
import com.dranenia.fybanks.hf.view.netwidget.progress.ProgressDialogHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class NetWidgetManage implements WidgetsBinding, ProgressCancelListener {

    private static final String TAG = "ResponseObserver";

    /**
     * Created on first use through getCompositeDisposable, and collects every subscription this
     * observer has seen.
     */
    private CompositeDisposable compositeDisposable;

    /* 用于取消网络请求*/
    private Disposable d;

    /* 网络请求等待框*/
    private ProgressDialogHandler mProgressDialogHandler;


    public NetWidgetManage(Context context) {
        // Passing this as the cancel listener connects cancelling the dialog to onCancelProgress.
        this.mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
    }

    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    @Override
    public void init() {

    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            // The request is queued as a message for the handler to process, rather than acting on
            // the dialog directly.
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // d holds only the latest subscription, while the composite keeps all of them.
        this.d = d;
        getCompositeDisposable().add(d);
        showProgressDialog();
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        //如果加载失败关闭加载框
        dismissProgressDialog();
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    @Override
    public void onCancelProgress() {
        // Relies on onSubscribe having assigned d; the isDisposed check skips subscriptions that
        // are already disposed.
        if (!d.isDisposed()) {
            d.dispose();
        }
    }
}
