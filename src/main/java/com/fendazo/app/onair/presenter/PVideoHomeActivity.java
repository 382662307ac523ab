/*
 * Presenter for the home screen: it fetches the video index as a raw Map, converts it to a
 * fastjson JSONObject, and on completion hands the "data" object to the view's bindData. The
 * request runs on the io scheduler and results arrive on the Android main thread. The view's
 * refresh control is stopped in both outcomes, with true after completion and false after an
 * error. The index has no bean type; fields are read by key.
 */
package com.fendazo.app.onair.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendazo.app.onair.service.VideoApiServiceHelper;
import com.fendazo.app.onair.ui.IVideoHomeActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PVideoHomeActivity extends BasePresenter<IVideoHomeActivity> {

    private JSONObject mData;

    public PVideoHomeActivity(IVideoHomeActivity view) {
        super(view);
    }
    public void queryVideoIndex() {
        // The raw Map type means the response structure is known only through its JSON keys.
        Observable<Map> observable = VideoApiServiceHelper.queryVideoIndex();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.i(LOG_TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(Map obj) {
                        Logger.i(LOG_TAG, "onNext");
                        // Serializing the Map and parsing it back yields a JSONObject, so later
                        // steps can use typed accessors such as getIntValue and getJSONObject.
                        String strJson = JSON.toJSONString(obj);
                        JSONObject respContent = JSON.parseObject(strJson);
                        mData = respContent;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(LOG_TAG, "onError\n"+e.getMessage(), e);
                        // On error a toast is shown and the refresh ends with false; bindData is
                        // not called.
                        if(!isDetach()){
                            MyToast.show("网络连接超时");
                            getView().getRefreshView().stopRefresh(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.i(LOG_TAG, "onComplete");

                        // The refresh stops with true on every completion, even when state is not
                        // 1; bindData then runs only for state 1, receiving the "data" object,
                        // which may be null if that key is absent.
                        if(getView() != null){

                            getView().getRefreshView().stopRefresh(true);
                            if(mData!= null && mData.getIntValue("state") == 1){
                                JSONObject jsonObject = mData.getJSONObject("data");
                                getView().bindData(jsonObject);
                            }
                        }
                    }
                });
    }

}
