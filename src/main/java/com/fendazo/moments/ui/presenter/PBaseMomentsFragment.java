/*
 * Shared presenter for moments lists: it fetches a page of a user's moments over Retrofit and
 * hands the result to the attached view, and it opens videos and passes downloaded video files on.
 * Every result path checks that the view is still attached before touching it, so callbacks that
 * arrive after the view is gone are dropped.
 */
package com.fendazo.moments.ui.presenter;

import android.support.annotation.NonNull;

import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.SpUtils;
import com.fendazo.moments.ui.fragment.BaseMomentsFragment;
import com.fendazo.moments.ui.fragment.IMomentsFragment;
import com.fendazo.moments.ui.presenter.modul.VideoHelper;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PBaseMomentsFragment extends BasePresenter<IMomentsFragment> implements PMomentsFragment {

    public PBaseMomentsFragment(IMomentsFragment view) {
        super(view);
    }

    @Override
    public void getRemoteData(int page, String uid) {
        // The page number is sent as a string together with the target uid and the stored session
        // id.
        Call<MomentsBean> call = RetrofitHelper.getInstance().getMomentsSpaceCall(String.valueOf(page), uid, SpUtils.getSid());
        call.enqueue(new Callback<MomentsBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsBean> call, @NonNull Response<MomentsBean> response) {
                MomentsBean body = response.body();
                // A body carrying data is passed on as is; any other response becomes null. When
                // the view is already gone, either branch ends in onGetRemoteData, which then
                // drops the result.
                if (null != body && null != body.getData() || getView() == null) {
                    onGetRemoteData(body);
                } else {
                    onGetRemoteData(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MomentsBean> call, @NonNull Throwable t) {
                onGetRemoteData(null);
            }
        });
    }

    @Override
    public void onGetRemoteData(MomentsBean body) {
        if (getView() != null)
            getView().onGetRemoteData(body);
    }

    @Override
    public void downloadVideo(String path) {
        if (getView() != null) {
            // Casts the view to BaseMomentsFragment to get a context, so the view must be such a
            // fragment; the path is handed to VideoHelper for full-screen playback.
            VideoHelper.startVideoFullScreen(((BaseMomentsFragment) getView()).getContext(), path);
        }
    }

    @Override
    public void onDownloadVideo(File file) {
        // A file that arrives after the view has detached is deleted, so it isn't left on storage
        // with nobody to use it.
        if (isDetach()) {
            file.delete();
        } else {
            getView().onDownloadVideo(file);
        }
    }
}
