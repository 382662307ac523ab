/*
 * Base for data-bound activities. onCreate sets the layout through data binding and creates the
 * optional view model. It then runs the ViewInit hooks in a fixed order. onDestroy unsubscribes
 * the model.
 */
package com.dranenia.fybanks.hf.view.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dranenia.fybanks.hf.observer.RefreshViewI;
import com.dranenia.fybanks.hf.util.Print;
import com.dranenia.fybanks.hf.viewmode.base.IViewModel;

abstract public class BaseActivity<M extends IViewModel> extends AppCompatActivity implements ViewInit<M>, RefreshViewI {

    public M viewmodel;
    protected ViewDataBinding mViewDataBinding;
    protected String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.i("activity_onCreate", TAG);

        // Sets the content view and returns its binding. This must run before initView so that
        // subclasses can find views.
        mViewDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
        // A subclass may return null; it then gets no model setup and no unsubscribe.
        viewmodel = initViewModel();
        if (viewmodel != null) {
            viewmodel.initSystemData(this, this);
        }
        // Activities find views through the activity itself, so no root view is passed.
        initView(null);
        initData();
        event();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks every saved state with "isDestroy" set to true.
        outState.putBoolean("isDestroy", true);
    }


    @Override
    public void refreshView(String info, String... error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewmodel != null) {
            viewmodel.onUnsubscribe();
        }
    }
}
