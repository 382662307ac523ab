/*
 * Presenter contract for reading and setting a user's cover image, each paired with a result
 * callback.
 */
package com.fendazo.moments.ui.presenter;

public interface PMomentsFragmentSomeone {

    void getCoverImg(String uid);

    void onGetCoverImg(String imgUrl);

    void setCoverImg(String uid,String img);

    void onSetCoverImg(boolean res);

}
