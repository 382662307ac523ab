/*
 * Presenter that requests one page of the favorite video list from VideoApiServiceHelper, running
 * the call on the io scheduler and delivering results on the Android main thread. The observer
 * keeps the last emitted VideoListBean in mData and judges it only when the stream completes. A
 * state of 1 with a non-null data list goes to onGetRemoteData, and any other state goes to the
 * bean failure overload. A stream error goes to the message overload. The view is called only
 * while the presenter is not detached.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoFavoriteActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PVideoFavoriteActivity extends BasePresenter<IVideoFavoriteActivity> {

    private VideoListBean mData;

    public PVideoFavoriteActivity(IVideoFavoriteActivity view) {
        super(view);
    }

    /**
     * pageNo is logged and passed through unchanged; the page number scheme is set by
     * VideoApiServiceHelper.
     */
    public void queryVideoFavoriteList(int pageNo) {

        Logger.i(LOG_TAG, "请求第 " + pageNo + " 页");
        Observable<VideoListBean> observable = VideoApiServiceHelper.queryVideoFavoriteList(pageNo);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoListBean obj) {
                        Logger.d(LOG_TAG, "onNext");
                        // Overwritten on every emission and on every new page request, so the view
                        // only ever receives the latest page.
                        mData = obj;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(LOG_TAG, e.getMessage(), e);
                        if (!isDetach()) {
                            getView().onRequestRemoteDataFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.d(LOG_TAG, "onComplete data :" + mData);
                        if (!isDetach()) {
                            // State 1 with a null data list calls neither view method, so the
                            // caller gets no reply for that request.
                            if (mData != null && mData.getState() == 1) {
                                if (mData.getData() != null) {

                                    getView().onGetRemoteData(mData);
                                }
                            } else {
                                getView().onRequestRemoteDataFailure(mData);
                            }
                        }
                    }
                });
    }

}
