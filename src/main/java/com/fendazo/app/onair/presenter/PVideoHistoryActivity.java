/*
 * Presenter that requests one page of the video history list from VideoApiServiceHelper, running
 * on the io scheduler and observing on the Android main thread. The last emitted VideoListBean is
 * held in mData and evaluated in onComplete. State 1 with a data list reaches onGetRemoteData, and
 * other states reach the failure overload that takes the bean. Stream errors reach the overload
 * that takes the error message. The view is contacted only while the presenter is not detached.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoHistoryActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PVideoHistoryActivity extends BasePresenter<IVideoHistoryActivity> {

    private VideoListBean mData;

    public PVideoHistoryActivity(IVideoHistoryActivity view) {
        super(view);
    }

    /**
     * Fire-and-forget: the method returns before the response arrives, and each call overwrites
     * mData shared with earlier calls.
     */
    public void queryVideoHistoryList(int pageNo) {

        Logger.i(LOG_TAG, "请求第 " + pageNo + " 页");
        Observable<VideoListBean> observable = VideoApiServiceHelper.queryVideoHistoryList(pageNo);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoListBean obj) {
                        Logger.d(LOG_TAG, "onNext");
                        // Kept until onComplete, which makes the success or failure decision.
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
                            // Success needs state 1; a null data list under state 1 produces no
                            // callback, and any other state hands the bean itself to the failure
                            // path.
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
