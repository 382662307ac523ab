/*
 * Sends the app's video user actions (appointments, favorites, favorite and history deletion,
 * comments, comment likes and red packet info) through VideoApiServiceHelper, and reports each
 * outcome to a listener the caller supplies. Every method follows the same path: it stores the
 * listener in a WeakReference field, takes the Observable from the helper, runs it on the IO
 * scheduler and delivers events on the Android main thread. onNext only records the response body
 * in a field. onComplete then reads that field and picks the success or failure callback by
 * whether its state equals 1, while onError reports the throwable's message. The response fields
 * are shared by all requests made through one instance.
 */
package com.fendazo.app.onair.user.userservice;

import android.support.annotation.NonNull;

import com.fendazo.app.onair.bean.VideoAppointmentBean;
import com.fendazo.app.onair.bean.VideoCallbackBean;
import com.fendazo.app.onair.bean.VideoCommentLikePostBean;
import com.fendazo.app.onair.bean.VideoCommentPostBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoRedPacketBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.base.service.retrofit.BaseRequest;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Network requests for the user service.
 */

public class VideoUserRequest extends BaseRequest {
    /**
     * Last VideoCallbackBean delivered by any request on this instance. Every onNext overwrites it
     * and every onComplete reads it, so requests that overlap see whichever response was stored
     * last.
     */
    private VideoCallbackBean mCallbackBean;
    /**
     * Listeners are held weakly so a pending request does not keep its caller alive. Once the
     * referent is collected, get() returns null and the result is dropped without any callback.
     * Each request method replaces the reference for its own kind of listener.
     */
    private WeakReference<IVideoFavoriteApi> mFavoriteApi;
    private WeakReference<IVideoAppointmentApi> mAppointmentApi;
    private WeakReference<IVideoCommentApi> mCommentApi;
    private WeakReference<IVideoDeleteHistoryApi> mHistoryApi;
    private WeakReference<IVideoRedPacketApi> mRedPacketApi;

    /**
     * Holds the red packet response between onNext and onComplete of postRedPacketInfo. It is kept
     * apart from mCallbackBean because the response type differs.
     */
    private VideoRedPacketBean mRedPacketBean;

    /**
     * appointment video
     */

    public void requestVideoAppointment(@NonNull VideoAppointmentBean bean, @NonNull IVideoAppointmentApi appointmentApi) {
        // Replaces any earlier appointment listener, so a request still in flight reports to the
        // newest one.
        mAppointmentApi = new WeakReference<>(appointmentApi);

        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.putVideoAppointment(bean);
        // Network work runs on the IO pool, while every Observer method below runs on the main
        // thread, so listeners may touch views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : requestVideoAppointment");
                    }

                    @Override
                    public void onNext(VideoCallbackBean Bean) {
                        Logger.i(LOG_TAG, "onNext : requestVideoAppointment");
                        // Only stores the body. The listener is told in onComplete, after the
                        // stream has ended.
                        mCallbackBean = Bean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : requestVideoAppointment :" + e.getMessage());
                        if (mAppointmentApi.get() != null) {
                            mAppointmentApi.get().onAppointmentResponse(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : requestVideoAppointment");
                        if (mAppointmentApi.get() != null) {
                            // State 1 is the only success value. For example, a body with state 1
                            // yields (true, msg), while state 0 or no body at all takes the
                            // failure branch.
                            if (mCallbackBean != null && mCallbackBean.getState() == 1) {
                                mAppointmentApi.get().onAppointmentResponse(true, mCallbackBean.getMsg());
                            } else {
                                // The failure branch hands over the whole response bean, which is
                                // null when the stream completed without emitting an item.
                                mAppointmentApi.get().onAppointmentResponse(false, mCallbackBean);
                            }
                        }
                    }
                });
    }

    /**
     * favorite video
     */
    public void putVideoFavorite(Map<String, String> map, IVideoFavoriteApi favoriteApi) {
        // Same flow as requestVideoAppointment, but the request is described by a string map and
        // results go to onFavoriteResponse.
        mFavoriteApi = new WeakReference<>(favoriteApi);

        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.putVideoFavorite(map);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : putVideoFavorite");
                    }

                    @Override
                    public void onNext(VideoCallbackBean Bean) {
                        Logger.i(LOG_TAG, "onNext : putVideoFavorite");
                        mCallbackBean = Bean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : putVideoFavorite :" + e.getMessage());
                        if (mFavoriteApi.get() != null) {
                            mFavoriteApi.get().onFavoriteResponse(false, e.getMessage());
                        }

                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : putVideoFavorite");
                        if (mFavoriteApi.get() != null) {
                            // A missing body and a non-1 state are treated alike as failure.
                            if (mCallbackBean != null && mCallbackBean.getState() == 1) {
                                mFavoriteApi.get().onFavoriteResponse(true, mCallbackBean.getMsg());
                            } else {
                                mFavoriteApi.get().onFavoriteResponse(false, mCallbackBean);
                            }
                        }
                    }
                });
    }


    /**
     * 取消收藏
     */
    public void postVideoFavoriteDelete(String vno, final VideoListBean.DataBean.ListBean item, final IVideoFavoriteApi favoriteApi) {
        // Shares mFavoriteApi with putVideoFavorite, so starting this request replaces the
        // listener of a favorite request that is still running. The item is captured by the inner
        // Observer and echoed back unchanged, so the caller knows which list entry the result
        // concerns.
        mFavoriteApi = new WeakReference<>(favoriteApi);

        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.postVideoFavoriteDelete(vno);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(@NonNull VideoCallbackBean obj) {
                        Logger.d(LOG_TAG, "onNext");
                        mCallbackBean = obj;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.d(LOG_TAG, e.getMessage(), e);
                        if (mFavoriteApi.get() != null) {
                            // The captured item is passed back even on a network error, letting
                            // the caller restore or refresh that entry.
                            mFavoriteApi.get().onResponseDeleteFavorite(false, item, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.d(LOG_TAG, "onComplete data :" + mCallbackBean);
                        if (mFavoriteApi.get() != null) {
                            // Both outcomes carry the item. For example, state 1 gives (true,
                            // item, msg), and any other state gives (false, item, bean).
                            if (mCallbackBean != null && mCallbackBean.getState() == 1) {
                                mFavoriteApi.get().onResponseDeleteFavorite(true, item, mCallbackBean.getMsg());
                            } else {
                                mFavoriteApi.get().onResponseDeleteFavorite(false, item, mCallbackBean);
                            }
                        }
                    }
                });
    }

    /**
     * comment video
     */
    public void putVideoComment(VideoCommentPostBean commentPostBean, IVideoCommentApi commentApi) {
        // Comment results use a fixed text for a network failure and for a missing body, not the
        // exception message.
        mCommentApi = new WeakReference<>(commentApi);

        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.putVideoComment(commentPostBean);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : putVideoComment");
                    }

                    @Override
                    public void onNext(VideoCallbackBean Bean) {
                        Logger.i(LOG_TAG, "onNext : putVideoComment");
                        mCallbackBean = Bean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : putVideoComment :" + e.getMessage());
                        if (mCommentApi.get() != null) {
                            // The fixed text is sent instead of e.getMessage(), so the listener
                            // never sees the raw error.
                            mCommentApi.get().onCommentResponse(false, "发送失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : putVideoComment");
                        if (mCommentApi.get() != null) {
                            if (mCallbackBean != null) {
                                // Only states 1 and 2 reach the listener. Any other state value
                                // produces no callback at all.
                                if (mCallbackBean.getState() == 1) {
                                    mCommentApi.get().onCommentResponse(true, mCallbackBean.getMsg());
                                } else if (mCallbackBean.getState() == 2) {
                                    mCommentApi.get().onCommentResponse(false, mCallbackBean.getMsg());
                                }
                            } else {
                                // An empty stream is reported as a failure with the same fixed
                                // text used in onError.
                                mCommentApi.get().onCommentResponse(false, "发送失败");
                            }
                        }
                    }
                });
    }

    /**
     * Posts a like on a video comment; the result is only logged.
     */
    public void postVideoCommentLikes(VideoCommentLikePostBean commentLikePostBean) {
        // No listener is taken here, so outcomes are only logged. The body still overwrites the
        // shared mCallbackBean, which other requests read in their onComplete.
        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.postVideoCommentLikes(commentLikePostBean);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe : postCommentLikes");
                    }

                    @Override
                    public void onNext(VideoCallbackBean Bean) {
                        Logger.i(LOG_TAG, "onNext : postCommentLikes");
                        mCallbackBean = Bean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError : postCommentLikes :" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete : postCommentLikes");
                    }
                });
    }

    /**
     * Deletes one history entry identified by vno and reports through onResponseDeleteHistory. The
     * captured item is echoed back so the caller can update that row. This mirrors
     * postVideoFavoriteDelete but uses its own listener field.
     */
    public void postVideoHistoryDelete(String vno, final VideoListBean.DataBean.ListBean item, final IVideoDeleteHistoryApi historyApi) {
        mHistoryApi = new WeakReference<>(historyApi);

        Observable<VideoCallbackBean> observable = VideoApiServiceHelper.postVideoHistoryDelete(vno);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCallbackBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(@NonNull VideoCallbackBean obj) {
                        Logger.d(LOG_TAG, "onNext");
                        mCallbackBean = obj;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.d(LOG_TAG, e.getMessage(), e);
                        if (mHistoryApi.get() != null) {
                            // A failure still identifies the item, together with the throwable's
                            // message.
                            mHistoryApi.get().onResponseDeleteHistory(false, item, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.d(LOG_TAG, "onComplete data :" + mCallbackBean);
                        if (mHistoryApi.get() != null) {
                            // State 1 means the deletion succeeded. Otherwise the listener
                            // receives false, the item and the whole response bean.
                            if (mCallbackBean != null && mCallbackBean.getState() == 1) {
                                mHistoryApi.get().onResponseDeleteHistory(true, item, mCallbackBean.getMsg());
                            } else {
                                mHistoryApi.get().onResponseDeleteHistory(false, item, mCallbackBean);
                            }
                        }
                    }
                });
    }

    /**
     * 获取红包信息
     */
    public void postRedPacketInfo(String vno, IVideoRedPacketApi redPacketApi) {
        // The red packet flow uses its own bean type and listener, and its success callback
        // receives the whole bean rather than only its message.
        mRedPacketApi = new WeakReference<>(redPacketApi);

        // Unlike the other calls, this Observable emits VideoRedPacketBean, so its state is read
        // from that bean instead of mCallbackBean.
        Observable<VideoRedPacketBean> observable = VideoApiServiceHelper.postRedPacketInfo(vno);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoRedPacketBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(@NonNull VideoRedPacketBean obj) {
                        Logger.d(LOG_TAG, "onNext");
                        // Stored for onComplete, and replaced by each later red packet response on
                        // this instance.
                        mRedPacketBean = obj;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.d(LOG_TAG, e.getMessage(), e);
                        if (mRedPacketApi.get() != null) {
                            // The error message goes to the failure callback. The success callback
                            // is never called on this path.
                            mRedPacketApi.get().onGetRedPacketInfoFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.d(LOG_TAG, "onComplete data :" + mRedPacketBean);
                        if (mRedPacketApi.get() != null) {
                            // State 1 leads to onGetRedPacketInfoSuccess with the bean. Anything
                            // else, including a stream that emitted no item, leads to the failure
                            // callback with the bean as it stands.
                            if (mRedPacketBean != null && mRedPacketBean.getState() == 1) {
                                mRedPacketApi.get().onGetRedPacketInfoSuccess(mRedPacketBean);
                            } else {
                                mRedPacketApi.get().onGetRedPacketInfoFailure(mRedPacketBean);
                            }
                        }
                    }
                });
    }
}
