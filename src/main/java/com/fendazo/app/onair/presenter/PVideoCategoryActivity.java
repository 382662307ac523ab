/*
 * Presenter that fetches the video category list and the hot search tags from
 * VideoApiServiceHelper. Each request is an RxJava stream that is subscribed on the io scheduler
 * and observed on the Android main thread. Each observer stores the last emitted bean in a field
 * and decides success or failure only in onComplete, calling the view only when the presenter is
 * not detached. A state of 1 counts as success. getAllCategory and getMutiCategory then split the
 * stored categories by topType, so they must run after a category request has completed.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoCategoryBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoCategoryActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PVideoCategoryActivity extends BasePresenter<IVideoCategoryActivity> {

    /**
     * Last category response emitted; both split methods read it and each new query overwrites it.
     */
    private VideoCategoryBean mCategoryData;
    /**
     * Last hot-tag response; only the hot-tag observer uses it.
     */
    private VideoSearchHotTagBean mHotTagBean;

    public PVideoCategoryActivity(IVideoCategoryActivity view) {
        super(view);
    }

    /**
     * Returns at once; the outcome reaches the view later through onGetRemoteCategoryData or one
     * of the two onRequestRemoteCategoryDataFailure overloads.
     */
    public void queryVideoCategoryAll() {

        Observable<VideoCategoryBean> observable = VideoApiServiceHelper.queryVideoCategoryAll();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCategoryBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoCategoryBean obj) {
                        Logger.d(LOG_TAG, "onNext");
                        // Only the most recent emission is kept; it is judged when the stream
                        // completes.
                        mCategoryData = obj;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(LOG_TAG, e.getMessage(), e);
                        // RxJava never calls onComplete after onError, so the view gets the error
                        // message here instead of a bean.
                        if (!isDetach()) {
                            getView().onRequestRemoteCategoryDataFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.d(LOG_TAG, "onComplete data :" + mCategoryData);
                        if (!isDetach()) {
                            // With state 1 and a null data list the view gets no callback at all;
                            // any other state, such as 0, sends the whole bean to the failure
                            // overload that takes a bean rather than a message.
                            if (mCategoryData != null && mCategoryData.getState() == 1) {
                                if (mCategoryData.getData() != null) {

                                    getView().onGetRemoteCategoryData(mCategoryData);
                                }
                            } else {
                                getView().onRequestRemoteCategoryDataFailure(mCategoryData);
                            }
                        }
                    }
                });
    }


    /**
     * Same flow as the category query, but success needs only state 1, with no check on the bean's
     * contents.
     */
    public void queryVideoHotTags() {

        Observable<VideoSearchHotTagBean> observable = VideoApiServiceHelper.queryVideoHotTags();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoSearchHotTagBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoSearchHotTagBean obj) {
                        Logger.i(LOG_TAG, "onNext");
                        mHotTagBean = obj;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, e.getMessage(), e);
                        if (!isDetach()) {
                            getView().onRequestHotTagsFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete");
                        if (!isDetach()) {

                            if (mHotTagBean != null && mHotTagBean.getState() == 1) {

                                getView().onGetRemoteHotTags(mHotTagBean);

                            } else {
                                // Also taken when nothing was emitted, in which case the failure
                                // overload receives null.
                                getView().onRequestHotTagsFailure(mHotTagBean);
                            }
                        }
                    }
                });
    }


    /**
     * Builds a new list of the categories whose topType is 0, kept in response order; for topTypes
     * [0, 1, 0] it returns the first and third entries. It requires a stored response with a
     * non-null data list.
     */
    public List<VideoCategoryBean.DataBean> getAllCategory(){

        List<VideoCategoryBean.DataBean> allCategoryList = new ArrayList<>();

        for(VideoCategoryBean.DataBean dataBean : mCategoryData.getData()){

            if(dataBean.getTopType() == 0){
                allCategoryList.add(dataBean);
            }
        }

        return allCategoryList;

    }


    /**
     * Counterpart of getAllCategory for topType 1; entries with any other topType end up in
     * neither list.
     */
    public List<VideoCategoryBean.DataBean> getMutiCategory(){

        List<VideoCategoryBean.DataBean> mutiCategoryList = new ArrayList<>();

        for(VideoCategoryBean.DataBean dataBean : mCategoryData.getData()){

            if(dataBean.getTopType() == 1){
                mutiCategoryList.add(dataBean);
            }
        }

        return mutiCategoryList;

    }

}
