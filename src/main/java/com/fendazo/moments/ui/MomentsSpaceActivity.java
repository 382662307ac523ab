/*
 * Hosts a MomentsSpaceFragment in the layout's content frame and passes refreshSpace on to it,
 * which restarts that fragment's pull-to-refresh.
 */
package com.fendazo.moments.ui;

import android.view.View;

import com.fendazo.contacts.R;
import com.fendazo.moments.ui.fragment.MomentsSpaceFragment;
import com.fendazo.moments.view.CustomMsgSelectDialog;

public class MomentsSpaceActivity extends BaseMomentsActivity implements View.OnClickListener, CustomMsgSelectDialog.OnDialogClickListener {
    private MomentsSpaceFragment mMomentsSpaceFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_moments_space;
    }

    @Override
    protected void initView() {
        super.initView();
        mMomentsSpaceFragment = new MomentsSpaceFragment();
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_moments_space_content, mMomentsSpaceFragment)
            .commit();
    }

    @Override
    protected void refreshSpace() {
        // The null check covers calls made before initView has created the fragment.
        if (mMomentsSpaceFragment != null) {
            mMomentsSpaceFragment.refreshSpace();
        }
    }
}
