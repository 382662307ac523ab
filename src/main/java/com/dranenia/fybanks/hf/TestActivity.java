/*
 * Gives BaseActivity its layout and view model, then binds a User, a MyHandlers instance and the
 * view model into the layout's data binding; initView and event do nothing.
 */
package com.dranenia.fybanks.hf;

import android.view.View;

import com.dorrobex.A6982009729533.BR;
import com.dorrobex.A6982009729533.R;
import com.dorrobex.A6982009729533.databinding.TestActivityBinding;
import com.dranenia.fybanks.hf.view.base.BaseActivity;
import com.dranenia.fybanks.hf.viewmode.TextViewMode;

public class TestActivity extends BaseActivity {

    TestActivityBinding testActivityBinding;

    @Override
    public int getLayoutId() {

        return R.layout.test_activity;
    }

    @Override
    public Object initViewModel() {

        viewmodel = new TextViewMode();


        return viewmodel;
    }




    @Override
    public void initView(View v) {
        
    }

    @Override
    public void initData() {

        // These variable ids must match the ids generated for the layout's binding variables.
        mViewDataBinding.setVariable(BR.user,new User("alice", "User"));

        mViewDataBinding.setVariable(BR.handlers,new MyHandlers());
        mViewDataBinding.setVariable(BR.testmode, viewmodel);
    }

    @Override
    public void event() {

    }
}
