/*
 * Presenter for the video preview screen, doing the same work as the live presenter without the
 * similar-video list: it loads video info and a page of comments, posts a hit and saves watch
 * history through VideoApiServiceHelper. Each request runs on the RxJava io scheduler and reports
 * on the Android main thread. For the two queries, onNext keeps the response in a field and
 * onComplete sends it to the view's success callback when its state is 1, or to the failure
 * callback otherwise, skipping the view whenever isDetach() returns true. The post and put calls
 * only log their outcome.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoCallbackBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoWatchHistoryPostBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoPreviewActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PVideoPreviewActivity extends BasePresenter<IVideoPreviewActivity> {

    /**
     * Written only in onNext and read in onComplete; kept across calls until the next onNext
     * replaces it.
     */
    private VideoInfoBean mInfoData;
    private VideoCommentsListBean mCommentsData;

    public PVideoPreviewActivity(IVideoPreviewActivity view) {
        super(view);
    }

    // 1 -- get remote info
    public void requestRemoteVideoInfo(String vno) {
        Observable<VideoInfoBean> observable = VideoApiServiceHelper.queryVideoInfo(vno);

        // Network work runs on the io scheduler while every callback below is delivered on the
        // main thread, so the view can be updated directly.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoInfoBean videoInfoBean) {
                        Logger.i(LOG_TAG, "onNext");
                        mInfoData = videoInfoBean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors end the stream without onComplete, so the view hears about a
                        // failed request only here, as the exception message.
                        Logger.i(LOG_TAG, e.getMessage(), e);
                        if (!isDetach())
                            getView().onRequestVideoInfoFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete");
                        if (!isDetach()) {
                            // For example, a response with state 1 reaches onGetRemoteVideoInfo;
                            // state 0, or no response at all on a first call with the field still
                            // null, goes to the failure overload that takes the bean.
                            if (mInfoData != null && mInfoData.getState() == 1)
                                getView().onGetRemoteVideoInfo(mInfoData);
                            else
                                getView().onRequestVideoInfoFailure(mInfoData);
                        }
                    }
                });
    }

    // 1 -- get remote comments list
    public void requestRemoteVideoComment(String vno, int pageNo) {
        // pageNo goes to the helper unchanged; each call replaces mCommentsData with the newly
        // received page rather than adding to it.
        Observable<VideoCommentsListBean> observable = VideoApiServiceHelper.queryVideoComments(
                vno, pageNo);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCommentsListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : requestRemoteVideoComment");
                    }

                    @Override
                    public void onNext(VideoCommentsListBean videoCommentsListBean) {
                        Logger.i(LOG_TAG, "onNext : requestRemoteVideoComment");
                        mCommentsData = videoCommentsListBean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : requestRemoteVideoComment");
                        if (!isDetach())
                            getView().onRequestCommentsListFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : requestRemoteVideoComment");
                        if (!isDetach()) {
                            // A null bean or any state other than 1 is treated as failure and the
                            // bean itself is passed to onRequestCommentsListFailure.
                            if (mCommentsData != null && mCommentsData.getState() == 1)
                                getView().onGetRemoteCommentsList(mCommentsData);
                            else
                                getView().onRequestCommentsListFailure(mCommentsData);
                        }
                    }
                });
    }

    // 2 -- post video hits
    public void postVideoHits(String vno) {
        // Results are only logged, never stored or shown, so this call has no effect on the view
        // whether it succeeds or fails.
        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.postVideoHits(vno);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : postVideoHits");
                    }

                    @Override
                    public void onNext(VideoCallbackBean bean) {
                        Logger.i(LOG_TAG, "onNext : postVideoHits");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : postVideoHits");
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : postVideoHits");
                    }
                });
    }

    // 2 -- put video user history
    public void putVideoUserHistory(VideoWatchHistoryPostBean bean) {
        // Same pattern as postVideoHits: the history bean is sent as given and the outcome is only
        // logged.
        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.putVideoUserHistory(bean);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : putVideoUserHistory");
                    }

                    @Override
                    public void onNext(VideoCallbackBean bean) {
                        Logger.i(LOG_TAG, "onNext : putVideoUserHistory");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : putVideoUserHistory");
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : putVideoUserHistory");
                    }
                });
    }
}
