/*
 * Base for the app's view models: initSystemData stores the screen context and refresh callback,
 * builds a NetWidgetManage around that context, then hands off to the subclass's initData.
 * onUnsubscribe clears the subscriptions that manager collected.
 */
package com.dranenia.fybanks.hf.viewmode.base;

import android.app.Activity;
import android.content.Context;
import android.databinding.BaseObservable;

import com.dranenia.fybanks.hf.observer.ObserverOnNextListener;
import com.dranenia.fybanks.hf.observer.RefreshViewI;
import com.dranenia.fybanks.hf.view.netwidget.NetWidgetManage;

public abstract class BaseViewMode extends BaseObservable implements IViewModel, ObserverOnNextListener {

    protected Context context;
    protected NetWidgetManage netWidgetManage;
    /**
     * 刷新界面的接口，根据需求实现
     */
    protected RefreshViewI refreshView;

    /**
     * @param context     上下文对象
     * @param refreshView 用于根据事件刷新页面
     */
    @Override
    public void initSystemData(Activity context, RefreshViewI refreshView) {
        this.context = context;
        this.refreshView = refreshView;
        // Built after context is assigned and before initData, so subclasses can issue requests
        // from initData.
        netWidgetManage = new NetWidgetManage(this.context);
        initData();
    }

    /**
     * 界面不存在之后取消所有订阅
     */
    @Override
    public void onUnsubscribe() {
        // clear() disposes every held subscription but keeps the container usable; calling this
        // before initSystemData throws because netWidgetManage is still null.
        netWidgetManage.getCompositeDisposable().clear();
    }

    /**
     * 初始化具体的数据，不必考虑数据是网络获取还是本地获取
     */
    protected abstract void initData();

    @Override
    public void onNext(Object o, String operationType) {

    }
}
