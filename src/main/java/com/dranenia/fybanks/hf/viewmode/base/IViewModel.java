/*
 * Lifecycle contract for view models: initSystemData when the screen starts, onUnsubscribe once it
 * goes away.
 */
package com.dranenia.fybanks.hf.viewmode.base;

import android.app.Activity;

import com.dranenia.fybanks.hf.observer.RefreshViewI;

public interface IViewModel {


    /**
     * @param context     上下文对象
     * @param refreshView 用于根据事件刷新页面
     */
    void initSystemData(Activity context, RefreshViewI refreshView);

    /**
     * 界面不存在之后取消所有订阅
     */
    void onUnsubscribe();
}
