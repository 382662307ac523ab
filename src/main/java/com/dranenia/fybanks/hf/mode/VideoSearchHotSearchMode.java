/*
 * Sends the video hot-search request (GET /video/top/search/word/) on the io scheduler and reports
 * on the main thread: the NetWidgetManage gets the subscription (progress dialog) and the end, the
 * listener gets the answer, and the view is refreshed after the listener has run.
 */
package com.dranenia.fybanks.hf.mode;

import com.dranenia.fybanks.hf.net.RequestInfo;
import com.dranenia.fybanks.hf.observer.ObserverOnNextListener;
import com.dranenia.fybanks.hf.observer.RefreshViewI;
import com.dranenia.fybanks.hf.view.netwidget.NetWidgetManage;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Each call to request sends one new request. Nothing is kept between calls.
 */
public class VideoSearchHotSearchMode {

    public void request(final NetWidgetManage netWidgetManage,
                        final ObserverOnNextListener<VideoSearchHotSearchBean> listener,
                        final RefreshViewI refreshView) {
        // Computed once and passed to both the listener and refreshView, so both get
        // "/video/top/search/word/".
        final String type = RequestInfo.VideoTopSearchWord.getOperationType();
        // subscribeOn runs the network call on the io scheduler. observeOn delivers every callback
        // below on the main thread, so they can touch views.
        VideoApiServiceHelper.queryVideoHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoSearchHotSearchBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable goes to netWidgetManage, which shows the progress dialog
                        // and can cancel the request.
                        netWidgetManage.onSubscribe(d);
                    }

                    @Override
                    public void onNext(VideoSearchHotSearchBean bean) {
                        // The listener gets the bean first, so refreshView sees whatever state the
                        // listener has set.
                        listener.onNext(bean, type);
                        if (refreshView != null) {
                            refreshView.refreshView(type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava onComplete does not follow onError, so on failure
                        // netWidgetManage finishes through this call.
                        netWidgetManage.onError(e);
                        if (refreshView != null) {
                            // String.valueOf turns a null message into the text "null", so
                            // refreshView always gets one error string.
                            refreshView.refreshView(type, String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after a successful stream. It lets netWidgetManage finish, for
                        // example by closing its dialog.
                        netWidgetManage.onComplete();
                    }
                });
    }
}
