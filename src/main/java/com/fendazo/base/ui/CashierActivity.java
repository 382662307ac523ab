/*
 * Hosts the cashier flow as an activity: it registers with ActivityBackStackManager and opens the
 * configured page as a fragment in its pay container.
 */
package com.fendazo.base.ui;

import android.os.Bundle;

import com.fendazo.base.R;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.FragmentBackStackManager;

public class CashierActivity extends BaseWebActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_cashier;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.layout_pay_root_container;
    }

    @Override
    public void initView() {
        super.initView();
        ActivityBackStackManager.getInstance().addActivity(getIntent(), this);
        fragmentBackStackManager = new FragmentBackStackManager(this, getFragmentLayoutId());
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            // Relies on the manager built in initView; an intent without extras finishes the
            // activity instead of opening the page.
            fragmentBackStackManager.openWindow(pageConfig);
        }
    }
}
