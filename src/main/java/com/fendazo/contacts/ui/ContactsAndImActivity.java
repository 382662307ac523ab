/*
 * Hosts the contacts screen as a tab strip over a pager. The first page is the phone contacts
 * list. The second page is the recent IM conversations list, and it appears only when the stored
 * IM switch is on. initView builds the tab titles, and the pager adapter derives both its page
 * count and its titles from that same array, so the two stay in step. initData separately asks
 * UserImManager to check the IM login state.
 */
package com.fendazo.contacts.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.ui.fragment.ContactsFragment;
import com.fendazo.netease_im.im_manager.UserImManager;
import com.netease.nim.uikit.recent.RecentContactsFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：通讯录(云信 you xin)
 */

public class ContactsAndImActivity extends BaseNativeActivity {

    private static final String TAG = ContactsAndImActivity.class.getName();
    private String[] mTabList;

    @Override
    protected int getLayout() {
        return R.layout.activity_contacts_and_im;
    }

    @Override
    protected void initData() {
        super.initData();
        UserImManager.checkImLoginState(this);
    }

    @Override
    protected void initView() {
        super.initView();
        TabLayout tab_title = (TabLayout) findViewById(R.id.tb_contacts_im);
        tab_title.setTabMode(TabLayout.MODE_FIXED);
        // The switch defaults to on when nothing is stored. With it off only one title exists, so
        // the adapter reports one page and the IM list is never created. The indicator height is
        // zeroed because a lone tab has nothing to choose between.
        if (SpUtils.getData("sp.im.switch", true)) {
            mTabList = new String[]{getString(R.string.contacts_tablayout_title_txl), getString(R.string.contacts_tablayout_title_zjlxr)};
        } else {
            mTabList = new String[]{getString(R.string.contacts_tablayout_title_txl)};
            tab_title.setSelectedTabIndicatorHeight(0);
        }

        final ViewPager vp = (ViewPager) findViewById(R.id.vp_contacts_im);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabList.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabList[position];
            }

            @Override
            public Fragment getItem(int position) {
                // The pager calls this only for positions below getCount, which is at most 2 here,
                // so the blank Fragment branch is not reached.
                Fragment fragment;
                switch (position) {
                    case 0:
                        fragment = new ContactsFragment();
                        break;
                    case 1:
                        fragment = new RecentContactsFragment();
                        break;
                    default:
                        fragment = new Fragment();
                        break;
                }
                return fragment;
            }
        });
        tab_title.setupWithViewPager(vp);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus before the base class tears down.
        unregisterEventBus();
        super.onDestroy();
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

}
