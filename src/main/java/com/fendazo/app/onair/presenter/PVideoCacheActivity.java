/*
 * Presenter that answers a local cache request by handing its view an empty VideoListBean after a
 * fixed 500 ms delay; it reads no storage or network.
 */
package com.fendazo.app.onair.presenter;

import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.ui.IVideoCacheActivity;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.util.ThreadUtils;

public class PVideoCacheActivity extends BasePresenter<IVideoCacheActivity> {

    private VideoListBean mData;

    public PVideoCacheActivity(IVideoCacheActivity view) {
        super(view);
    }

   public void getLocalCacheList(){

        if(!isDetach()){

            // The detach check runs only when the task is scheduled, and the view is called half a
            // second later through ThreadUtils.
            ThreadUtils.executeDelayedTask(new Runnable() {
                @Override
                public void run() {
                    // Passes success flag true with a newly built empty bean; mData is never
                    // assigned here.
                    getView().onGetLocalCacheData(true,new VideoListBean());

                }
            }, 500L);
        }

   }

}
