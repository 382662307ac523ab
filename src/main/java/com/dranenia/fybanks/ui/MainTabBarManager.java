/*
 * Drives the main screen's bottom tab bar. setTabbarItems must run before initView, since it
 * stores the items and sizes the same-length fragment array that the other methods index.
 * Switching hides every created fragment but the target, then shows or lazily creates the target
 * and marks it as the activity's active fragment. Tab icons and text colors are repainted from the
 * shared index afterwards. Tab 4 needs a signed-in user; otherwise the login activity opens
 * instead.
 */
package com.dranenia.fybanks.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.BaseFragment;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.user.UserBaseManager;
import com.fendazo.base.util.MyToast;

/**
 * @Description: 主页面底部Tabbar管理器
 */

public class MainTabBarManager {

    public static String LOG_TAG = MainTabBarManager.class.getName();

    private BaseActivity activity;
    private FragmentManager fragmentManager;

    private MainTabBarItem[] tabbarItems = null;
    private BaseFragment[] fragments = null;
    private ViewGroup tabGroup = null;
    /**
     * Starts at -1 so the first changeTabBarItem(0) isn't taken for a repeat click.
     */
    private int index = -1;

    public MainTabBarManager(BaseActivity activity, ViewGroup tabGroup) {
        this.activity = activity;
        this.tabGroup = tabGroup;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public void initView() {
        // Child i of tabGroup is bound to item i, so the counts must match; on a mismatch only a
        // toast shows and no tab opens.
        if (tabbarItems.length != tabGroup.getChildCount()) {
            MyToast.show(String.format("tab栏数据配置异常，tab数：%s，配置数：%s", tabGroup.getChildCount(),
                    tabbarItems.length));
        } else {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                final int position = i;
                View v = tabGroup.getChildAt(i);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeTabBarItem(position);
                    }
                });
            }

            changeTabBarItem(0);
        }
    }

    /**
     * 供页面调用返回到初始化出现的状态（首页等）
     */
    public void backHome() {
        // Tab 0 is shown first, then the whole back stack is popped and every other tab fragment
        // is removed with its slot nulled, so reopening that tab builds a new instance.
        changeTabBarItem(0);
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        for (int i = 1; i < fragments.length; i++) {
            FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
            if (fragments[i] != null) {
                fragmentTx.remove(fragments[i]);
                fragments[i] = null;
            }
            fragmentTx.commit();
        }
    }

    public boolean changeTabBarItem(int position) {
        // 点击同一Tab时不处理
        if (index == position) {
            return true;
        }

        boolean result = false;
        // A null array or an out-of-range position returns false; positions above 4 match no case,
        // so only styles are reapplied and true is returned.
        if (tabbarItems != null && tabbarItems.length > position) {
            MainTabBarItem item = tabbarItems[position];
            switch (position) {
                case 0:
                    JumpToFragmentHome(position, item);
                    break;
                case 1:
                    JumpToFragmentMall(position, item);
                    break;
                case 2:
                    JumpToFragmentGlobalhome(position, item);
                    break;
                case 3:
                    JumpToFragmentOTO(position, item);
                    break;
                case 4:
                    JumpToFragmentMine(position, item);
                    break;
            }
            // Reads the field: if tab 4 is refused for a signed-out user, index keeps its old
            // value and the previous tab stays highlighted.
            setTabStyle(index);

            result = true;
        }

        return result;
    }

    private void setTabStyle(int index) {

        for (int i = 0; i < tabbarItems.length; i++) {
            MainTabBarItem item = tabbarItems[i];
            ImageView iv = item.getTabIcon();
            TextView tv = item.getTabText();

            if (i == index) {
                iv.setImageDrawable(tabbarItems[i].getTabDrawableOn());
                tv.setTextColor(tabbarItems[i].getTabTextColorOn());
            } else {
                iv.setImageDrawable(tabbarItems[i].getTabDrawable());
                tv.setTextColor(tabbarItems[i].getTabTextColor());
            }
        }
    }

    private void JumpToFragmentHome(int position, MainTabBarItem item) {
        JumpToFragment(position, item);
        index = position;
    }

    private void JumpToFragmentMall(int position, MainTabBarItem item) {
        JumpToFragment(position, item);
        index = position;
    }

    private void JumpToFragmentGlobalhome(int position, MainTabBarItem item) {
        JumpToFragment(position, item);
        index = position;
    }

    private void JumpToFragmentOTO(int position, MainTabBarItem item) {
        JumpToFragment(position, item);
        index = position;
    }

    private void JumpToFragmentMine(int position, MainTabBarItem item) {
        if (UserBaseManager.isSign()) {
            JumpToFragment(position, item);
            index = position;
        } else {
            // The stored URL becomes the login page's referrer, alongside this activity's class,
            // the tab position and the fy_login tag.
            PageConfigBean pageConfig = (PageConfigBean) item.getArgs().get("page.config");
            PageConfigBean targetPageConfig = new PageConfigBean();
            targetPageConfig.setReferrerClazz(activity.getClass().getName());
            targetPageConfig.setReferrerUrl(pageConfig.getUrl());
            targetPageConfig.setTabIndex(position);
            targetPageConfig.setPageTag("fy_login");
            ActivityBackStackManager.getInstance().startActivityWrapper(activity,
                    LoginActivity.class.getName(), targetPageConfig);
        }
    }

    private void JumpToFragment(int position, MainTabBarItem item) {

        // One transaction hides all other created fragments, then shows the target or, on first
        // use, instantiates it and adds it to the item's container.
        FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != position) {
                fragmentTx.hide(fragments[i]);
            }
        }

        BaseFragment fragment = fragments[position];
        if (fragment == null) {
            String tag = item.getTag();
            Bundle args = item.getArgs();
            fragment = (BaseFragment) BaseFragment.instantiate(activity, item.getClazz().getName(), args);
            fragments[position] = fragment;
            fragmentTx.add(item.getContainerId(), fragment, tag);

            activity.setActiveFragment(fragment);
        } else {
            fragmentTx.show(fragment);

            activity.setActiveFragment(fragment);
        }
        // Lets the switch commit even after the activity state was saved.
        fragmentTx.commitAllowingStateLoss();
    }

    /**
     * 拦截返回事件 用于冒泡处理 先判断是否是在多级页面中的返回情况，再找子Fragment，最后判断tab的返回
     *
     * @return 是否拦截这个事件
     */
    public boolean backPressed() {
        // Tried in order until one consumes back: fragment back stack, open popup, current tab
        // fragment, then a jump to tab 0 from any other tab.
        return activity.getFragmentBackStackManager().backPressed()
                || activity.getFragmentBackStackManager().closePopupWindow()
                || (fragments != null && fragments[index] != null && fragments[index].onBackPressed()
                || (index != 0 && changeTabBarItem(0)));
    }

    public void setTabbarItems(MainTabBarItem[] tabbarItems) {
        this.tabbarItems = tabbarItems;
        fragments = new BaseFragment[tabbarItems.length];
    }

    /**
     * Example: a null tag, no items or an unmatched tag all give 0, the first tab.
     */
    public int getTabItemIndex(String tag) {
        if (tabbarItems != null && tabbarItems.length > 0 && tag != null) {
            for (int i = 0; i < tabbarItems.length; i++) {
                if (tag.equals(tabbarItems[i].getTag())) {
                    return i;
                }
            }
        }
        return 0;
    }
}
