/*
 * View model for another tab showing the same four asset rows: request and tabFinancing send a
 * hot-search request, and each response adds NewItemViewModel rows built from fixed JSON records
 * to itemViewModel. itemInfo tells the bound list which layout and binding variable to use.
 * context, netWidgetManage and refreshView come from BaseViewMode.initSystemData, which must run
 * before request.
 */
package com.dranenia.fybanks.hf.viewmode.index;

import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.dorrobex.A6982009729533.BR;
import com.dorrobex.A6982009729533.R;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.google.gson.Gson;
import com.dranenia.fybanks.hf.bean.QueryDigitalCurrency;
import com.dranenia.fybanks.hf.mode.VideoSearchHotSearchMode;
import com.dranenia.fybanks.hf.observer.ObserverOnNextListener;
import com.dranenia.fybanks.hf.viewmode.base.BaseViewMode;
import com.dranenia.fybanks.hf.widgets.recyclerview.CItemInfo;

import java.util.ArrayList;

public class TabHeFaO20ViewMode extends BaseViewMode {
    /**
     * Appended to by every initQueryDigitalCurrency call and cleared before each response refills it.
     */
    public ArrayList<QueryDigitalCurrency.Items> defaultAssets = new ArrayList<>();
    public ArrayList<QueryDigitalCurrency.Items> mEthList;
    public VideoSearchHotSearchBean videoSearchHotSearchBean;
    @Bindable
    public VideoSearchHotSearchBean getVideoSearchHotSearchBean() {
        return videoSearchHotSearchBean;
    }

    public void setVideoSearchHotSearchBean(VideoSearchHotSearchBean videoSearchHotSearchBean) {
        this.videoSearchHotSearchBean = videoSearchHotSearchBean;
        // Notifies data-binding listeners under property id 5 so views bound to the getter
        // refresh.
        notifyPropertyChanged(BR.videoSearchHotSearchBean);
    }
    public final CItemInfo<NewItemViewModel> itemInfo = new CItemInfo<>();
    /**
     * Observable list, so rows added by responses reach the bound view directly.
     */
    public final ObservableList<NewItemViewModel> itemViewModel = new ObservableArrayList<>();

    @Override
    protected void initData() {
        // Configured here rather than at construction; until initSystemData triggers initData,
        // itemInfo carries neither binding id nor layout.
        itemInfo.setBrid(BR.item);
        itemInfo.setItemLayoutid(R.layout.rv_item_eth_add_asset);
    }

    public void tabFinancing() {
        ObserverOnNextListener<VideoSearchHotSearchBean> onNextListener = new ObserverOnNextListener<VideoSearchHotSearchBean>() {
            @Override
            public void onNext(VideoSearchHotSearchBean baseBean, String operationType) {
                // Each response replaces the previous rows, so the list always holds the 4 records.
                defaultAssets.clear();
                itemViewModel.clear();
                initQueryDigitalCurrency();

                for(QueryDigitalCurrency.Items item: defaultAssets){
                    itemViewModel.add(new NewItemViewModel(context,item));
                }
            }

        };
        VideoSearchHotSearchMode searchMode = new VideoSearchHotSearchMode();
        searchMode.request(netWidgetManage, onNextListener, refreshView);
    }

    /**
     * Public entry point that only delegates to tabFinancing.
     */
    public void request() {
        tabFinancing();

    }


    /**
     * Parses four fixed JSON asset records, appends them to defaultAssets and returns that same
     * list; mEthList is replaced by a new list of four separately parsed copies, so the two lists
     * never share objects.
     */
    public ArrayList<QueryDigitalCurrency.Items> initQueryDigitalCurrency() {
        String EOSJson = "{\"contractAddress\":\"0x86fa049857e0209aa7d9e616f7eb3b3b78ecfdb0\",\"decimals\":\"18\",\"iconUrl\":\"http://icons.example/images/Contractz_icon/eos@2x.png\",\"name\":\"EOS\",\"symbol\":\"EOS\"}";
        String OMGJson = "{\"contractAddress\":\"0xd26114cd6EE289AccF82350c8d8487fedB8A0C07\",\"decimals\":\"18\",\"iconUrl\":\"http://icons.example/images/Contractz_icon/omisego@2x.png\",\"name\":\"OmiseGO\",\"symbol\":\"OMG\"}";
        String LINKJson = "{\"contractAddress\":\"0x514910771af9ca656af840dff83e8264ecf986ca\",\"decimals\":\"18\",\"iconUrl\":\"http://icons.example/images/Contractz_icon/chainlink@2x.png\",\"name\":\"ChainLink\",\"symbol\":\"LINK\"}";
        String ELFJson = "{\"contractAddress\":\"0xbf2179859fc6d5bee9bf9158632dc51678a4100e\",\"decimals\":\"18\",\"iconUrl\":\"http://icons.example/images/Contractz_icon/aelf@2x.png\",\"name\":\"aelf\",\"symbol\":\"ELF\"}";

        QueryDigitalCurrency.Items eos = new Gson().fromJson(EOSJson, QueryDigitalCurrency.Items.class);
        QueryDigitalCurrency.Items omg = new Gson().fromJson(OMGJson, QueryDigitalCurrency.Items.class);
        QueryDigitalCurrency.Items link = new Gson().fromJson(LINKJson, QueryDigitalCurrency.Items.class);
        QueryDigitalCurrency.Items elf = new Gson().fromJson(ELFJson, QueryDigitalCurrency.Items.class);
        defaultAssets.add(eos);
        defaultAssets.add(omg);
        defaultAssets.add(link);
        defaultAssets.add(elf);

        mEthList = new ArrayList<>();
        mEthList.add(new Gson().fromJson(EOSJson, QueryDigitalCurrency.Items.class));
        mEthList.add(new Gson().fromJson(OMGJson, QueryDigitalCurrency.Items.class));
        mEthList.add(new Gson().fromJson(LINKJson, QueryDigitalCurrency.Items.class));
        mEthList.add(new Gson().fromJson(ELFJson, QueryDigitalCurrency.Items.class));
        return defaultAssets;
    }
}
