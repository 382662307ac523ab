/*
 * Presenter that runs a video list search by type and value for a given page, through
 * VideoApiServiceHelper on the io scheduler, with results on the Android main thread. The observer
 * stores the last emitted VideoListBean in mData and decides the outcome in onComplete. State 1
 * with a non-null data list goes to onGetRemoteData, and other states go to the failure overload
 * that takes the bean. Errors go to the overload that takes the message. Nothing reaches the view
 * once the presenter is detached.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoListActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PVideoListActivity extends BasePresenter<IVideoListActivity> {

    private VideoListBean mData;

    public PVideoListActivity(IVideoListActivity view) {
        super(view);
    }

    /**
     * searchType, searchValue and pageNo are forwarded unchanged; their accepted values are set by
     * VideoApiServiceHelper.
     */
    public void queryVideoList(String searchType, String searchValue, int pageNo) {

        Logger.i(LOG_TAG, "请求第 " + pageNo + " 页");
        Observable<VideoListBean> observable = VideoApiServiceHelper.queryVideoList(searchType, searchValue, pageNo);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoListBean obj) {
                        Logger.d(LOG_TAG, "onSubscribe");
                        // Only the latest emission survives until onComplete judges it.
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
                        Logger.d(LOG_TAG, "onComplete");
                        if (!isDetach()) {
                            // For example, state 1 with a data list calls onGetRemoteData; state 1
                            // with null data calls nothing; state 0 calls
                            // onRequestRemoteDataFailure with the bean.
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
