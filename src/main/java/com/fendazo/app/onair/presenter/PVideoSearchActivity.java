/*
 * Presenter for the video search screen: it loads hot search words and hot tag recommendations
 * from VideoApiServiceHelper and stores the local search history. The two remote queries run on
 * the RxJava io scheduler and keep the response from onNext in a field. In onComplete they hand
 * that field to the view's success callback when its state is 1, or to the failure callback
 * otherwise, skipping the view when isDetach() is true. Search history is a list of strings
 * written to and read from SpUtils as Gson JSON, synchronously on the caller's thread.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoSearchActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PVideoSearchActivity extends BasePresenter<IVideoSearchActivity> {

    private VideoSearchHotSearchBean mSearchBean;

    private VideoSearchHotTagBean mHotTagBean;

    public PVideoSearchActivity(IVideoSearchActivity view) {
        super(view);
    }

    /**
     * 搜索热词
     */
    public void queryVideoHotSearch() {
        Observable<VideoSearchHotSearchBean> observable = VideoApiServiceHelper.queryVideoHotSearch();
        // Callbacks arrive on the main thread because of observeOn, so the view methods below are
        // called directly.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoSearchHotSearchBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(VideoSearchHotSearchBean Bean) {
                        Logger.i(LOG_TAG, "onNext");
                        mSearchBean = Bean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error skips onComplete, so this is where the view learns of it, as
                        // the message string.
                        Logger.i(LOG_TAG, e.getMessage(), e);
                        if (!isDetach()) {
                            getView().onRequestHotSearchFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete");
                        if (!isDetach()) {
                            // A null bean or any state other than 1 counts as failure, and the
                            // bean itself is passed on to the failure callback.
                            if (mSearchBean != null && mSearchBean.getState() == 1) {
                                getView().onGetRemoteHotSearch(mSearchBean);
                            } else {
                                getView().onRequestHotSearchFailure(mSearchBean);
                            }
                        }
                    }
                });
    }

    /**
     * 热门分类 推荐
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
                    public void onNext(VideoSearchHotTagBean Bean) {
                        Logger.i(LOG_TAG, "onNext");
                        mHotTagBean = Bean;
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
                            // Same rule for tags: state 1 means success; otherwise
                            // onRequestHotTagsFailure gets the bean, which may be null if no
                            // response arrived.
                            if (mHotTagBean != null && mHotTagBean.getState() == 1) {
                                getView().onGetRemoteHotTags(mHotTagBean);
                            } else {
                                getView().onRequestHotTagsFailure(mHotTagBean);
                            }
                        }
                    }
                });
    }

    // -- 搜索历史
    public void commitSearchHistory(List<String> bean) {
        // The whole list is handed to SpUtils as one JSON array text, e.g. a list holding a and b
        // becomes ["a","b"].
        SpUtils.commitSearchHistory(new Gson().toJson(bean));
    }

    public List<String> getSearchHistory() {
        // Parsing with the raw List.class makes Gson build a list in which JSON strings come back
        // as String, so the unchecked result fits a list of strings; a new Gson is created on
        // every call.
        return new Gson().fromJson(SpUtils.getSearchHistory(), List.class);
    }
}
