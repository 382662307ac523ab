/*
 * Shows one contact's moments space in a fragment. The intent's KEY_SOMEONE_DATA bundle becomes
 * the fragment's arguments, and the same bundle is read to decide whether the send button appears.
 * refreshSpace forwards to the fragment once initView has created it.
 */
package com.fendazo.moments.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.moments.ui.fragment.MomentsSomeoneSpaceFragment;

import java.io.Serializable;

public class MomentsSomeoneSpaceActivity extends BaseMomentsActivity {

    public static final String KEY_SOMEONE_DATA = "KEY_SOMEONE_DATA";

    private MomentsSomeoneSpaceFragment mMomentsSpaceFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_moments_someone_space;
    }

    @Override
    protected boolean isShowSendButton() {
        String mContactUid = null;
        Bundle bundleExtra = getIntent().getBundleExtra(KEY_SOMEONE_DATA);
        if(bundleExtra != null){
            Serializable contacts = bundleExtra.getSerializable(KEY_SOMEONE_DATA);
            if(contacts != null && contacts instanceof ContactsBean){
                ContactsBean c_contacts = (ContactsBean) contacts;
                mContactUid = c_contacts.getContactUserId();
            }
        }
        // The button is shown only when the bundle holds a ContactsBean whose contact user id
        // equals the current uid as a string. For example, uid 42 matches "42".
        return mContactUid != null && String.valueOf(SpUtils.getUid()).equals(mContactUid);
    }

    @Override
    protected void refreshSpace() {
        // The fragment is null until initView runs, so an earlier refresh does nothing.
        if(mMomentsSpaceFragment != null){
            mMomentsSpaceFragment.refreshSpace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        TextView textView = (TextView) findViewById(R.id.tv_popup_title);
        textView.setText(R.string.contacts_someone_title);

        mMomentsSpaceFragment = new MomentsSomeoneSpaceFragment();
        mMomentsSpaceFragment.setArguments(getIntent().getBundleExtra(KEY_SOMEONE_DATA));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_someone_moments,
                mMomentsSpaceFragment).commit();
    }
}
