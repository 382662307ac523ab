/*
 * Moments presenter that takes the cover contract, but its cover methods have empty bodies, so
 * only the inherited list loading and video handling have any effect.
 */
package com.fendazo.moments.ui.presenter;

import com.fendazo.moments.ui.fragment.IMomentsFragment;

public class PMomentsSomeoneFragmentImpl extends PBaseMomentsFragment implements PMomentsFragmentSomeone {

    public PMomentsSomeoneFragmentImpl(IMomentsFragment view) {
        super(view);
    }

    @Override
    public void getCoverImg(String uid) {

    }

    @Override
    public void onGetCoverImg(String imgUrl) {

    }

    @Override
    public void setCoverImg(String uid, String img) {

    }

    @Override
    public void onSetCoverImg(boolean res) {

    }
}
