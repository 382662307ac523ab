/*
 * Presenter contract for moments lists: loading pages of a user's moments, plus video playback and
 * download results.
 */
package com.fendazo.moments.ui.presenter;

import com.fendazo.base.service.retrofit.bean.MomentsBean;

import java.io.File;

public interface PMomentsFragment {

    void getRemoteData(int page, String uid);

    void onGetRemoteData(MomentsBean body);

    void downloadVideo(String path);

    void onDownloadVideo(File file);
}
