/*
 * Presenter that answers a local cache request with the videos DownloadBreakpointManager has
 * downloaded: the finished breakpoint records whose file is in its cache folder. The records are
 * read on a worker thread and handed to the view on the main thread as a VideoListBean.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.ui.IVideoCacheActivity;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.BreakpointDaoHelper;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownState;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBreakpointManager;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadInfo;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PVideoCacheActivity extends BasePresenter<IVideoCacheActivity> {

    private VideoListBean mData;

    public PVideoCacheActivity(IVideoCacheActivity view) {
        super(view);
    }

   public void getLocalCacheList(){

        if(!isDetach()){

            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    File cacheDir = DownloadBreakpointManager.getCacheVideoDir();
                    List<VideoListBean.DataBean.ListBean> list = new ArrayList<>();
                    for (DownloadInfo info : new BreakpointDaoHelper(ApplicationContext.getContext()).findAll()) {
                        // Only finished downloads whose file is still in the cache folder can be played.
                        if (info.getDownState() == DownState.FINISH && new File(cacheDir, info.getSaveName()).exists()) {
                            list.add(new VideoListBean.DataBean.ListBean(info.getFileId(), info.getName(), info.getUrl()));
                        }
                    }
                    mData = new VideoListBean(new VideoListBean.DataBean(list));
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDetach()) {
                                getView().onGetLocalCacheData(true, mData);
                            }
                        }
                    });
                }
            });
        }

   }

}
