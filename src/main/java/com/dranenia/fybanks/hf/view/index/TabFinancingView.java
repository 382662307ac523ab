/*
 * Builds the first-tab page: a list whose header is an ad banner, backed by a
 * TabFinancingViewMode. initViewModel creates the model and keeps it typed in a field as well as
 * in the base class's model. initView binds the model to the layout, finds the refresh container
 * and list, and builds the banner. request, which runs after all the hooks, asks the model to load
 * data and passes this fragment along.
 */
package com.dranenia.fybanks.hf.view.index;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.dorrobex.A6982009729533.BR;
import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.bean.GetBannerList;
import com.dranenia.fybanks.hf.net.RequestInfo;
import com.dranenia.fybanks.hf.view.base.BaseFragment;
import com.dranenia.fybanks.hf.view.index.widget.AdBannerWindow;
import com.dranenia.fybanks.hf.viewmode.index.TabFinancingViewMode;
import com.dranenia.fybanks.hf.widgets.recyclerview.CRecyclerView;

import java.util.ArrayList;

public class TabFinancingView extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefresh;
    private CRecyclerView fEarnMoneyList;
    private AdBannerWindow fAdBanner;
    private Context context;
    private TabFinancingViewMode tabFinancingViewMode;

    @Override
    public int getLayoutId() {
        return R.layout.table_financing_view;
    }

    @Override
    public Object initViewModel() {
        // Kept in a typed field so that later calls need no cast from the base class's generic
        // model.
        tabFinancingViewMode = new TabFinancingViewMode();
        return tabFinancingViewMode;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        context = getContext();
        // Hands the model to the layout binding, so layout expressions can read it before the data
        // arrives.
        mViewDataBinding.setVariable(BR.viewModel, model);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.container);
        fEarnMoneyList = (CRecyclerView) view.findViewById(R.id.earnMoneyList);
        initBanner();
    }

    private void initBanner() {
        fAdBanner = new AdBannerWindow(context);
        // Wrap-content in both directions, using AbsListView layout parameters because the banner
        // is used as a list header.
        fAdBanner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Fills the banner with two fixed entries that share the same image and product name.
        ArrayList<GetBannerList.Banner> banners = new ArrayList<>();
        GetBannerList.Banner banner1 = new GetBannerList.Banner();
        GetBannerList.Banner banner2 = new GetBannerList.Banner();
        banner1.imgURL = "http://cdn.example/images/Contractz_icon/eos@2x.png";
        banner1.productName = "dd";
        banner2.imgURL = "http://cdn.example/images/Contractz_icon/eos@2x.png";
        banner2.productName = "dd";
        banners.add(banner1);
        banners.add(banner2);
        fAdBanner.addDatas(banners);
        // The list's adapter comes from the model's adapterInfoManager, so the model owns the row
        // data.
        fEarnMoneyList.setAdapter(tabFinancingViewMode.adapterInfoManager.getAdapter());
        fEarnMoneyList.addHeaderView(fAdBanner);
    }

    @Override
    public void event() {
        fEarnMoneyList.setOnMoreListener(new CRecyclerView.OnMoreListener() {
            @Override
            public void onMore() {
            }
        });
    }

    @Override
    public void request(String... args) {
        // Ignores args and passes this fragment, which implements RefreshViewI, to the model.
        tabFinancingViewMode.tabFinancing(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshView(String info, String... error) {
        // The base version does nothing. If info is null, the equals call on the next line throws.
        super.refreshView(info, error);
        if (info.equals(RequestInfo.VideoTopSearchWord.getOperationType())) {
        }
    }

    private void setListener() {
    }

    public void test() {

    }

    public void notifyData(String info) {
    }
}
