/*
 * Moments space screen with no extra header, reusing the space layout and presenter, so all
 * loading and display behaviour comes from BaseMomentsFragment.
 */
package com.fendazo.moments.ui.fragment;

import com.fendazo.contacts.R;
import com.fendazo.moments.ui.presenter.PMomentsFragment;
import com.fendazo.moments.ui.presenter.PMomentsSpaceFragmentImpl;

public class MomentsSpaceFragment extends BaseMomentsFragment {

    @Override
    protected int setLayout() {
        return R.layout.fragment_moments_space;
    }

    @Override
    protected PMomentsFragment getPresenter() {
        return new PMomentsSpaceFragmentImpl(this);
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
