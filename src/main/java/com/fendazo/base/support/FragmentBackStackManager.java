/*
 * Opens page fragments inside one container of a BaseActivity and manages them through the support
 * FragmentManager's back stack. getFragmentClass chooses the fragment class from the page tag:
 * cashier and pay tags use built-in fragments, and all other tags go to getSpecialFragmentClass,
 * which subclasses override. openWindow creates the fragment with the page config as an argument
 * and pushes a replace transaction named by the tag. closePopupWindow and getBackStackEntryCount
 * then work on that same back stack.
 */
package com.fendazo.base.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.BaseFragment;
import com.fendazo.base.ui.CashierFragment;
import com.fendazo.base.ui.PayFragment;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;

public class FragmentBackStackManager {

    protected String LOG_TAG = FragmentBackStackManager.class.getName();

    protected BaseActivity mActivity;
    protected int mContainerId;
    protected FragmentManager mFragmentManager;

    public FragmentBackStackManager(BaseActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    /**
     * The default returns null, so without an override only the cashier and pay tags open
     * anything.
     */
    public Class<? extends BaseFragment> getSpecialFragmentClass(PageConfigBean pageConfig) {
        return null;
    }

    public Class<? extends BaseFragment> getFragmentClass(PageConfigBean pageConfig) {
        String tag = pageConfig.getPageTag();
        Class<? extends BaseFragment> clazz;
        // Any tag matching the pattern pay_cashier_.* opens the cashier, for example
        // "pay_cashier_order".
        if(StringUtils.isMatch("pay_cashier_.*", tag)) {
            clazz = CashierFragment.class;
        } else if(StringUtils.isMatch("fy_pay", tag)) {
            clazz = PayFragment.class;
        } else {
            clazz = getSpecialFragmentClass(pageConfig);
        }
        return clazz;
    }

    public void openWindow(PageConfigBean targetPageConfig) {
        if(targetPageConfig == null) {
            Logger.e(LOG_TAG, "参数未设置");
            return;
        }
        String tag = targetPageConfig.getPageTag();
        Bundle args = new Bundle();
        args.putSerializable("page.config", targetPageConfig);
        try {
            Class<? extends BaseFragment> fragmentClazz = getFragmentClass(targetPageConfig);
            if(fragmentClazz != null) {
                // The fragment reads its config from the "page.config" argument, the same key the
                // activity path uses.
                BaseFragment fragment = (BaseFragment) BaseFragment.instantiate(mActivity, fragmentClazz.getName(), args);
                FragmentTransaction fragmentTx = mFragmentManager.beginTransaction();
                fragmentTx.replace(mContainerId, fragment, tag);
                // Named with the tag so each opened page can be popped separately.
                fragmentTx.addToBackStack(tag);
                fragmentTx.commit();
            }
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "创建新的Fragment对象失败。", e);
        }
    }

    public BaseFragment getPopupWindow(String tag) {
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        return (fragment != null) ? (BaseFragment) fragment : null;
    }

    public boolean closePopupWindow() {
        if(mFragmentManager == null) {
            return false;
        } else {
            // Pops synchronously, so the previous fragment is already showing when this returns;
            // false when the back stack is empty.
            return mFragmentManager.popBackStackImmediate();
        }
    }

    public boolean backPressed() {
        BaseFragment fragment = mActivity.getActiveFragment();
        // False when no fragment is active or it declines the press, so the activity can handle
        // back itself.
        return fragment != null && fragment.onBackPressed();
    }

    public int getBackStackEntryCount() {
        return mFragmentManager.getBackStackEntryCount();
    }
}
