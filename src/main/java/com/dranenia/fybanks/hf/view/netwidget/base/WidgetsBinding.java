/*
 * Declares UI-side callbacks shaped like an RxJava observer: an init step, the subscription
 * handle, each item, an error and completion.
 */
package com.dranenia.fybanks.hf.view.netwidget.base;

import io.reactivex.disposables.Disposable;

/**
 * @Des ui 实现接口
 */
public interface WidgetsBinding {
    void init();
    void onSubscribe(Disposable d);
    void onNext(Object e);
    void onError(Throwable e);
    void onComplete();
}
