/*
 * View model for a financing tab list: each hot-search response rebuilds itemViewModel, an
 * observable list of NewItemViewModel rows made from four asset records parsed from fixed JSON.
 * adapterInfoManager binds those rows to the rv_item_eth_add_asset layout and calls tabFinancing1
 * on pull-to-refresh. Requests go through netWidgetManage and refreshView set by
 * BaseViewMode.initSystemData, which must run first. defaultAssets and mEthList are shared by
 * every response handler and are filled only by initQueryDigitalCurrency.
 */
package com.dranenia.fybanks.hf.viewmode.index;

import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.util.Log;
import android.view.View;

import com.dorrobex.A6982009729533.BR;
import com.dorrobex.A6982009729533.R;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.google.gson.Gson;
import com.dranenia.fybanks.hf.bean.QueryDigitalCurrency;
import com.dranenia.fybanks.hf.mode.VideoSearchHotSearchMode;
import com.dranenia.fybanks.hf.net.RequestInfo;
import com.dranenia.fybanks.hf.observer.ObserverOnNextListener;
import com.dranenia.fybanks.hf.observer.RefreshViewI;
import com.dranenia.fybanks.hf.viewmode.base.BaseViewMode;
import com.dranenia.fybanks.hf.widgets.recyclerview.RecyclerViewEventManage;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

public class TabFinancingViewMode extends BaseViewMode {
    /**
     * Holds the parsed asset records; initQueryDigitalCurrency appends to it and each
     * response handler clears it first.
     */
    public ArrayList<QueryDigitalCurrency.Items> defaultAssets = new ArrayList<>();
    /**
     * Replaced with a fresh four-item list on every initQueryDigitalCurrency call; null until the
     * first one.
     */
    public ArrayList<QueryDigitalCurrency.Items> mEthList;

    public VideoSearchHotSearchBean videoSearchHotSearchBean;
    @Bindable
    public VideoSearchHotSearchBean getVideoSearchHotSearchBean() {
        return videoSearchHotSearchBean;
    }

    public void setVideoSearchHotSearchBean(VideoSearchHotSearchBean videoSearchHotSearchBean) {
        this.videoSearchHotSearchBean = videoSearchHotSearchBean;
        // Notifies data-binding listeners of a change under property id 5 so bound views re-read
        // getVideoSearchHotSearchBean.
        notifyPropertyChanged(BR.videoSearchHotSearchBean);
    }

    /**
     * Observable, so adding or clearing rows reaches the bound list without further calls.
     */
    public final ObservableList<NewItemViewModel> itemViewModel = new ObservableArrayList<>();
    /**
     * Binds each row to variable id 2 in the item layout; the refresh listener re-runs
     * tabFinancing1, so a pull-to-refresh reloads a list of four rows.
     */
    public RecyclerViewEventManage<NewItemViewModel> adapterInfoManager = new   RecyclerViewEventManage<NewItemViewModel>().
            setItemBRLayout(new RecyclerViewEventManage.ItemBRLayout() {
                @Override
                public int getItemBR() {
                    return BR.item;
                }

                @Override
                public int getitemLayout() {
                    return R.layout.rv_item_eth_add_asset;
                }
            }
            ).setItemclick(new RecyclerViewEventManage.OnItemClickListener() {
                @Override
                public void onItemClick(View v,int postion) {

                }


            }).setRefreshListener(new RecyclerViewEventManage.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    tabFinancing1();
                }

            });


    @Override
    protected void initData() {
        // The adapter manager gets the context only here, after initSystemData has stored it.
        adapterInfoManager.setContext(context);
    }

    public void tabFinancing1() {
        ObserverOnNextListener<VideoSearchHotSearchBean> onNextListener = new ObserverOnNextListener<VideoSearchHotSearchBean>() {
            @Override
            public void onNext(VideoSearchHotSearchBean baseBean, String operationType) {
                // Both lists are cleared before initQueryDigitalCurrency appends, so each response
                // leaves exactly four rows instead of growing by four per refresh.
                itemViewModel.clear();
                defaultAssets.clear();
                ArrayList<QueryDigitalCurrency.Items> items = initQueryDigitalCurrency();
                for (QueryDigitalCurrency.Items item : items) {
                    itemViewModel.add(new NewItemViewModel(context, item));
                }
            }
        };
        VideoSearchHotSearchMode searchMode = new VideoSearchHotSearchMode();

        searchMode.request(netWidgetManage, onNextListener, refreshView);

    }

    public void tabFinancing() {
        ObserverOnNextListener<VideoSearchHotSearchBean> onNextListener = new ObserverOnNextListener<VideoSearchHotSearchBean>() {
            @Override
            public void onNext(VideoSearchHotSearchBean baseBean, String operationType) {
                // defaultAssets is cleared first, so each response rebuilds the rows from the same
                // four records.
                defaultAssets.clear();
                initQueryDigitalCurrency();
                itemViewModel.clear();
                for(QueryDigitalCurrency.Items item: defaultAssets){
                    itemViewModel.add(new NewItemViewModel(context,item));
                }
            }

        };
        VideoSearchHotSearchMode searchMode = new VideoSearchHotSearchMode();
        searchMode.request(netWidgetManage, onNextListener, refreshView);
    }

    /**
     * The refreshView parameter shadows the inherited field, so these requests report to the
     * caller's view rather than the one given to initSystemData.
     */
    public void tabFinancing(RefreshViewI refreshView) {
        ObserverOnNextListener<VideoSearchHotSearchBean> onNextListener = new ObserverOnNextListener<VideoSearchHotSearchBean>() {
            @Override
            public void onNext(VideoSearchHotSearchBean baseBean, String operationType) {
                // Both lists are cleared first, so each response leaves exactly four rows.
                itemViewModel.clear();
                defaultAssets.clear();
                initQueryDigitalCurrency();

                for(QueryDigitalCurrency.Items item: defaultAssets){
                    itemViewModel.add(new NewItemViewModel(context,item));
                }
            }

        };

        // test1 runs synchronously before any request is sent.
        test1();

        VideoSearchHotSearchMode searchMode = new VideoSearchHotSearchMode();
        // Sends the same request repeatedly
        for (int i = 0; i < 20; i++) {
            searchMode.request(netWidgetManage, onNextListener, refreshView);
        }
    }

    @Override
    public void onNext(Object e, String operationType) {
        // operationType must be non-null, since equals is called on it.
        if (operationType.equals(RequestInfo.VideoTopSearchWord.getOperationType())) {

        }
    }

    public void four(View view) {

    }

    /**
     * Parses four fixed JSON asset records, each with contract address, decimals, icon URL, name
     * and symbol, appends them to defaultAssets and returns that same list rather than a copy.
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

        // mEthList gets separately parsed objects, so changing one of its entries leaves the
        // matching entry in defaultAssets untouched.
        mEthList = new ArrayList<>();
        mEthList.add(new Gson().fromJson(EOSJson, QueryDigitalCurrency.Items.class));
        mEthList.add(new Gson().fromJson(OMGJson, QueryDigitalCurrency.Items.class));
        mEthList.add(new Gson().fromJson(LINKJson, QueryDigitalCurrency.Items.class));
        mEthList.add(new Gson().fromJson(ELFJson, QueryDigitalCurrency.Items.class));
        return defaultAssets;
    }

    public void test1() {
        // Logs each item with an empty tag and, on completion, whether the subscriber reports
        // itself disposed.
        DisposableSubscriber<Integer> disposableSubscriber = new DisposableSubscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                Log.e("", " onNext : " + integer);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
                Log.e("", " onComplete isDisposed() = " + isDisposed());
            }
        };
        // With no scheduler the three values are emitted on the calling thread, so onNext sees 1,
        // 2, 3 and onComplete runs before subscribe returns.
        Flowable.just(1, 2, 3)
                .subscribe(disposableSubscriber);
    }

    public void test() {
    }
}
