/*
 * Presenter for the short-video screen. It starts five independent network calls through
 * VideoApiServiceHelper, each run on the IO scheduler and delivered on the Android main thread.
 * The three query methods keep the single emitted bean in a field during onNext and decide the
 * outcome only in onComplete: a non-null bean whose state is 1 goes to the view's success
 * callback, and anything else goes to its failure callback with the bean itself. Transport errors
 * go to the failure callback with the throwable's message instead. Every view call is guarded by
 * isDetach(), so results that arrive after the view has detached are dropped. The hit and history
 * posts only log.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoCallbackBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoWatchHistoryPostBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoShortActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PVideoShortActivity extends BasePresenter<IVideoShortActivity> {
    /**
     * Holds the bean last emitted by requestRemoteVideoInfo. It is written in onNext and read in
     * onComplete, both on the main thread, and is only replaced by a later emission, never reset.
     */
    private VideoInfoBean mInfoData;
    private VideoCommentsListBean mCommentsData;
    private VideoListBean mSimilarData;

    public PVideoShortActivity(IVideoShortActivity view) {
        super(view);
    }

    /**
     * Fetches details for one video; the helper adds the session id. The Disposable handed to
     * onSubscribe is not kept, so the request runs to its end even if the view detaches, and only
     * the view callbacks are skipped.
     */
    public void requestRemoteVideoInfo(String vno) {
        Observable<VideoInfoBean> observable = VideoApiServiceHelper.queryVideoInfo(vno);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoInfoBean videoIndexMap) {
                        Logger.i(LOG_TAG, "onNext");
                        mInfoData = videoIndexMap;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The full throwable is logged so its stack trace is kept, while the view
                        // receives only getMessage(), which may be null.
                        Logger.i(LOG_TAG, throwable.getMessage(), throwable);
                        if (!isDetach()) {
                            getView().onRequestVideoInfoFailure(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete");
                        if (!isDetach()) {
                            // State 1 is the only success value. For example, a response with
                            // state 0, or a stream that completes without emitting, calls
                            // onRequestVideoInfoFailure with the bean, which may be null, rather
                            // than with a message string.
                            if (mInfoData != null && mInfoData.getState() == 1) {
                                getView().onGetRemoteVideoInfo(mInfoData);
                            } else {
                                getView().onRequestVideoInfoFailure(mInfoData);
                            }
                        }
                    }
                });
    }

    /**
     * Loads one page of comments for vno. pageNo goes straight into the request path unchanged, so
     * the caller is responsible for counting pages.
     */
    public void requestRemoteVideoComment(String vno, int pageNo) {
        Observable<VideoCommentsListBean> observable =
                VideoApiServiceHelper.queryVideoComments(vno, pageNo);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCommentsListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Logger.i(LOG_TAG, "onSubscribe : requestRemoteVideoComment");
                    }

                    @Override
                    public void onNext(VideoCommentsListBean commentsListBean) {
                        Logger.i(LOG_TAG, "onNext : requestRemoteVideoComment");
                        mCommentsData = commentsListBean;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.i(LOG_TAG, "onError : requestRemoteVideoComment");
                        if (!isDetach()) {
                            getView().onRequestCommentsListFailure(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : requestRemoteVideoComment");
                        if (!isDetach()) {
                            // Same rule as the info request: only a non-null bean with state 1
                            // counts as success, and any other bean is passed as it stands to the
                            // comments failure callback.
                            if (mCommentsData != null && mCommentsData.getState() == 1) {
                                getView().onGetRemoteCommentsList(mCommentsData);
                            } else {
                                getView().onRequestCommentsListFailure(mCommentsData);
                            }
                        }
                    }
                });
    }

    /**
     * Similar videos reuse the generic search endpoint with the literal type "similar" and vno as
     * the search value. For example, vno "A1" and page 2 request /video/search/similar/A1/2.
     */
    public void requestRemoteVideoSimilar(String vno, int page) {
        Observable<VideoListBean> observable =
                VideoApiServiceHelper.queryVideoList("similar", vno, page);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Logger.i(LOG_TAG, "onSubscribe : requestRemoteVideoSimilar");
                    }

                    @Override
                    public void onNext(VideoListBean videoListBean) {
                        Logger.i(LOG_TAG, "onNext : requestRemoteVideoSimilar");
                        mSimilarData = videoListBean;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.i(LOG_TAG, "onError : requestRemoteVideoSimilar");
                        if (!isDetach()) {
                            getView().onRequestSimilarListFailure(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : requestRemoteVideoSimilar");
                        if (!isDetach()) {
                            // The success test matches the other queries. A missing or non-1 state
                            // sends the whole bean, possibly null, to onRequestSimilarListFailure.
                            if (mSimilarData != null && mSimilarData.getState() == 1) {
                                getView().onGetRemoteSimilarList(mSimilarData);
                            } else {
                                getView().onRequestSimilarListFailure(mSimilarData);
                            }
                        }
                    }
                });
    }

    /**
     * Reports a view hit for vno with no session id. Success and failure are only logged and never
     * reach the view, so callers get no result either way.
     */
    public void postVideoHits(String vno) {
        Observable<VideoCallbackBean> observable =
                VideoApiServiceHelper.postVideoHits(vno);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : postVideoHits");
                    }

                    @Override
                    public void onNext(VideoCallbackBean videoCallbackBean) {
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

    /**
     * Sends a watch-history record; the helper turns the bean into a JSON body and adds the
     * session id. As with hits, the outcome is only logged.
     */
    public void putVideoUserHistory(VideoWatchHistoryPostBean historyPostBean) {
        Observable<VideoCallbackBean> observable =
                VideoApiServiceHelper.putVideoUserHistory(historyPostBean);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : putVideoUserHistory");
                    }

                    @Override
                    public void onNext(VideoCallbackBean videoCallbackBean) {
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
