/*
 * The hooks that a screen implements. The base classes call initView, initData and then event.
 */
package com.dranenia.fybanks.hf.view.base;

import android.view.View;

public interface ViewInit<M> {

    int getLayoutId();// 界面layout文件資源id

    M initViewModel();

    void initView(View root);

    void initData();

    void event();

}
