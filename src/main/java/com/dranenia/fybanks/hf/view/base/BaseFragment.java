/*
 * Base for data-bound fragments. onCreateView inflates the layout binding, keeps the host activity
 * and creates the view model. It then runs initView with the binding's root, followed by initData,
 * event and request(""). The hook defaults do nothing, so subclasses override only what they need.
 * onDestroy unsubscribes the model.
 */
package com.dranenia.fybanks.hf.view.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranenia.fybanks.hf.observer.RefreshViewI;
import com.dranenia.fybanks.hf.viewmode.base.IViewModel;

abstract public class BaseFragment<M extends IViewModel> extends Fragment implements ViewInit<M>, RefreshViewI {

    public M model;
    protected ViewDataBinding mViewDataBinding;
    protected BaseActivity baseActivity;
    protected String TAG;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Fragment onCreate", getClass().getName());
        TAG = getClass().getName();
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mViewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // This cast throws ClassCastException unless the host extends BaseActivity.
        baseActivity = (BaseActivity) getActivity();
        // Unlike in BaseActivity, a null model fails on the next line, so subclasses must return
        // one.
        model = initViewModel();
        model.initSystemData(getActivity(), this);
        initView(mViewDataBinding.getRoot());
        initData();
        event();
        // Runs last, after the views and listeners exist, with a single empty-string argument.
        request("");
        return mViewDataBinding.getRoot();
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void event() {

    }

    @Override
    public void refreshView(String info, String... error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (model != null) {
            model.onUnsubscribe();
        }
    }

    /**
     * 发起数据请求，在onCreateView末尾调用，由子类实现
     */
    public void request(String... args) {
        // By default this returns early when there is no model and does nothing otherwise.
        if (model == null) return;
    }
}
