/*
 * The three pages of NavigationActivity: 0 the financing list with its banner, 1 the token list,
 * 2 the settings tab, which the module has no page of its own for and so shows the token list too.
 */
package com.dranenia.fybanks.hf.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dranenia.fybanks.hf.view.index.TabFinancingView;
import com.dranenia.fybanks.hf.view.index.TabHeFaO2OView;

public class NavigationPagerAdapter extends FragmentPagerAdapter {

    public NavigationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TabFinancingView();
        }
        return new TabHeFaO2OView();
    }

    @Override
    public int getCount() {
        return 3;
    }
}
