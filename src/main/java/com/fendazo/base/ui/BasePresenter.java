/*
 * MVP presenter base. It holds its view weakly, so a presenter never keeps a closed screen alive;
 * isDetach tells that the view is gone.
 */
package com.fendazo.base.ui;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类
 *
 * @param <V> 视图接口
 */
public class BasePresenter<V> {

    protected String LOG_TAG = this.getClass().getSimpleName();

    private final WeakReference<V> mViewRef;

    public BasePresenter(V view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * 视图，已回收时为 null
     */
    public V getView() {
        return mViewRef.get();
    }

    /**
     * 视图是否已不存在
     */
    public boolean isDetach() {
        return mViewRef.get() == null;
    }
}
