/*
 * Presenter for the live video screen: each public method fetches or sends one piece of video data
 * through VideoApiServiceHelper, running the request on the RxJava io scheduler and handing
 * results back on the Android main thread. The three query methods share one pattern: onNext
 * stores the response in a field, and onComplete reads that field. It then passes the field to the
 * view's success callback when its state is 1, or to the matching failure callback otherwise. View
 * callbacks run only when isDetach() returns false, while the hits and history methods send data
 * and only log the outcome.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoCallbackBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoWatchHistoryPostBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoLiveActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PVideoLiveActivity extends BasePresenter<IVideoLiveActivity> {

    /**
     * Latest info response, written in onNext and read in onComplete of requestRemoteVideoInfo; it
     * is not reset between calls, so it keeps the last received value until the next onNext
     * overwrites it.
     */
    private VideoInfoBean mInfoData;
    private VideoCommentsListBean mCommentsData;
    /**
     * Same role for the similar-video list; the three fields are separate, so requests of
     * different kinds never overwrite each other's result.
     */
    private VideoListBean mSimilarData;

    public PVideoLiveActivity(IVideoLiveActivity view) {
        super(view);
    }

    // 1 -- get remote info
    public void requestRemoteVideoInfo(String vno) {
        Observable<VideoInfoBean> observable = VideoApiServiceHelper.queryVideoInfo(vno);

        // subscribeOn(io) moves the network work off the caller's thread, and
        // observeOn(mainThread) makes all four callbacks below run on the main thread, which is
        // why they may call the view directly.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoInfoBean>() {
                    // The Disposable is only logged and not stored, so results meant for a
                    // detached view are stopped by the isDetach() checks in onError and onComplete
                    // rather than by disposing.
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
                        // An error ends the stream without onComplete, so this is the only path
                        // that reports it; the view gets the exception message as a String.
                        Logger.i(LOG_TAG, e.getMessage(), e);
                        if (!isDetach())
                            getView().onRequestVideoInfoFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete");
                        if (!isDetach()) {
                            // Success needs both a non-null bean and state 1; e.g. a bean with
                            // state 0 goes to the failure overload with the bean itself, and a
                            // stream that ends with no onNext passes whatever mInfoData held, null
                            // on the first call.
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
        // Comments are fetched one page at a time; pageNo is passed to the helper unchanged and
        // each page replaces mCommentsData.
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
                            // Same success rule as the info request: the page reaches
                            // onGetRemoteCommentsList only when its state is 1, otherwise the
                            // bean, possibly null, goes to onRequestCommentsListFailure.
                            if (mCommentsData != null && mCommentsData.getState() == 1)
                                getView().onGetRemoteCommentsList(mCommentsData);
                            else
                                getView().onRequestCommentsListFailure(mCommentsData);
                        }
                    }
                });
    }

    // 1 -- get remote similar list
    public void requestRemoteVideoSimilar(String vno, int similarPageNo) {
        // The similar list reuses the generic list query with the fixed type "similar", keyed by
        // this video's vno and paged by similarPageNo.
        Observable<VideoListBean> observable = VideoApiServiceHelper.queryVideoList(
                "similar", vno, similarPageNo);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : requestRemoteVideoSimilar");
                    }

                    @Override
                    public void onNext(VideoListBean videoListBean) {
                        Logger.i(LOG_TAG, "onNext : requestRemoteVideoSimilar");
                        mSimilarData = videoListBean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : requestRemoteVideoSimilar");
                        if (!isDetach())
                            getView().onRequestSimilarListFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : requestRemoteVideoSimilar");
                        if (!isDetach()) {
                            // Only a non-null list with state 1 reaches onGetRemoteSimilarList;
                            // anything else is handed as the bean to the failure callback.
                            if (mSimilarData != null && mSimilarData.getState() == 1)
                                getView().onGetRemoteSimilarList(mSimilarData);
                            else
                                getView().onRequestSimilarListFailure(mSimilarData);
                        }
                    }
                });
    }

    // 2 -- post video hits
    public void postVideoHits(String vno) {
        // The response and any error are only logged and no view method is called, so a failed hit
        // post leaves the screen unaffected.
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
        // Sends the watch-history bean as given; like postVideoHits, no field is updated and the
        // view gets no callback either way.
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
