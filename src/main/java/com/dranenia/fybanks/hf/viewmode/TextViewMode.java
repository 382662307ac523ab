/*
 * Screen view model that requests hot-search data and, on each response, publishes it through data
 * binding and opens NavigationActivity. It relies on context, netWidgetManage and refreshView
 * inherited from BaseViewMode, so initSystemData must run before four() is called.
 */
package com.dranenia.fybanks.hf.viewmode;

import android.content.Intent;
import android.databinding.Bindable;
import android.databinding.ObservableArrayMap;
import android.databinding.ObservableField;

import com.dorrobex.A6982009729533.BR;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.dranenia.fybanks.hf.mode.VideoSearchHotSearchMode;
import com.dranenia.fybanks.hf.observer.ObserverOnNextListener;
import com.dranenia.fybanks.hf.view.NavigationActivity;
import com.dranenia.fybanks.hf.viewmode.base.BaseViewMode;

public class TextViewMode extends BaseViewMode {
    public final ObservableField<String> mode = new ObservableField<>();
    protected String TAG;
    public VideoSearchHotSearchBean videoSearchHotSearchBean;

    public ObservableArrayMap<String, Object> userMap = new ObservableArrayMap<>();

    @Bindable
    public VideoSearchHotSearchBean getVideoSearchHotSearchBean() {
        return videoSearchHotSearchBean;
    }

    public void setVideoSearchHotSearchBean(VideoSearchHotSearchBean videoSearchHotSearchBean) {
        this.videoSearchHotSearchBean = videoSearchHotSearchBean;
        // Tells data-binding listeners that the property with id 5 changed, so views bound to
        // getVideoSearchHotSearchBean re-read it.
        notifyPropertyChanged(BR.videoSearchHotSearchBean);
    }


    public void four() {

        // Each response zeroes the bean's code, stores it through the notifying setter, sets the
        // mode text and starts NavigationActivity from the stored context; a null context at that
        // point would throw.
        ObserverOnNextListener<VideoSearchHotSearchBean> onNextListener = new ObserverOnNextListener<VideoSearchHotSearchBean>() {

            @Override
            public void onNext(VideoSearchHotSearchBean baseBean, String type) {
                baseBean.setCode(0);
                setVideoSearchHotSearchBean(baseBean);
                mode.set("示例示例示例示例");

                Intent mainIntent = new Intent(context, NavigationActivity.class);
                context.startActivity(mainIntent);
            }

        };
        VideoSearchHotSearchMode searchMode = new VideoSearchHotSearchMode();
        searchMode.request(netWidgetManage, onNextListener, refreshView);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onNext(Object e, String operationType) {

    }
}
