/*
 * Callbacks through which a loaded moments page and a downloaded video file reach the view.
 */
package com.fendazo.moments.ui.fragment;

import com.fendazo.base.service.retrofit.bean.MomentsBean;

import java.io.File;

public interface IMomentsFragment {
    void onGetRemoteData(MomentsBean body);
    void onDownloadVideo(File file);
}
