/*
 * Switches the content shown for a tab. A tab whose class is an Activity is opened with an Intent,
 * while a Fragment class is shown inside a container view, with one instance per tab index.
 * Fragments are created lazily on first selection and cached in an array parallel to the tab list.
 * When another tab is picked they are hidden rather than removed, so their state survives
 * switching. The context must be a FragmentActivity, because its support fragment manager is taken
 * at construction.
 */
package com.fendazo.app.widget.tabbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

public class TabBarManager {
    private String LOG_TAG = TabBarManager.class.getName();
    private Context mContext;
    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    private List<TabItem> mTabItems;
    private int fragContainerId;

    public TabBarManager(Context mContext, int fragContainerId, List<TabItem> mTabItems) {
        this.mContext = mContext;
        this.fragContainerId = fragContainerId;
        this.mTabItems = mTabItems;
        fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        // The array size is fixed at the list size now, so an index outside it throws in
        // changeTab.
        fragments = new Fragment[mTabItems.size()];
    }

    public void changeTab(int index, TabItem tabItem) {
        Class targetClazz = tabItem.getTabClazz();
        if (targetClazz == null) {
            Log.e(LOG_TAG, "target tab item class not set");
            return;
        }
        // Classes that extend neither Activity nor Fragment fall through and do nothing.
        if (Activity.class.isAssignableFrom(targetClazz)) {
            Intent intent = new Intent(mContext, targetClazz);
            mContext.startActivity(intent);
        } else if (Fragment.class.isAssignableFrom(targetClazz)) {
            FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] == null) {
                    fragments[i] = fragmentManager.findFragmentByTag(mTabItems.get(i).getTag());
                }
                if (fragments[i] != null && i != index) {
                    fragmentTx.hide(fragments[i]);
                }
            }
            Fragment targetFragment = fragments[index];
            if (targetFragment == null) {
                targetFragment = Fragment.instantiate(mContext, targetClazz.getName());
                fragments[index] = targetFragment;
                fragmentTx.add(fragContainerId, targetFragment, tabItem.getTag());
            } else {
                fragmentTx.show(targetFragment);
            }
            fragmentTx.commit();
        }
    }
}
