/*
 * Builds a refreshable list page backed by a TabHeFaO20ViewMode. initView enables refresh, creates
 * an adapter for the rv_item_eth_add_asset row layout and attaches it. event then installs the
 * binder that fills each row. Because BaseFragment runs initView before event, mAdapter already
 * exists by then. request asks the model to load data. When refreshView receives the matching
 * operation type, it hands the model's itemViewModel to the adapter.
 */
package com.dranenia.fybanks.hf.view.index;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorrobex.A6982009729533.BR;
import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.net.RequestInfo;
import com.dranenia.fybanks.hf.view.base.BaseFragment;
import com.dranenia.fybanks.hf.viewmode.index.TabHeFaO20ViewMode;
import com.dranenia.fybanks.hf.widgets.recyclerview.BindDataI;
import com.dranenia.fybanks.hf.widgets.recyclerview.CRecyclerView;
import com.dranenia.fybanks.hf.widgets.recyclerview.CRecyclerViewAdapter;
import com.dranenia.fybanks.hf.widgets.recyclerview.SuperViewHolder;

import java.util.List;

public class TabHeFaO2OView extends BaseFragment {

    private CRecyclerViewAdapter mAdapter;
    private CRecyclerView fEarnMoneyList;
    private Context context;
    private TabHeFaO20ViewMode tabHeFaO2OViewMode;

    @Override
    public int getLayoutId() {
        return R.layout.tab_hefao2o_view;
    }

    @Override
    public Object initViewModel() {
        tabHeFaO2OViewMode = new TabHeFaO20ViewMode();
        return tabHeFaO2OViewMode;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        context = getContext();
        mViewDataBinding.setVariable(BR.viewModel, model);
        fEarnMoneyList = (CRecyclerView) view.findViewById(R.id.earnMoneyList);
        // Enables the list's refresh behaviour.
        fEarnMoneyList.setRefreshAble(true);
        mAdapter = new CRecyclerViewAdapter(getContext(), R.layout.rv_item_eth_add_asset);
        fEarnMoneyList.setAdapter(mAdapter);
    }

    @Override
    public void event() {
        // Each row's data-binding object receives its item from the list the adapter holds.
        mAdapter.setBindDataI(new BindDataI() {
            @Override
            public void bindData(SuperViewHolder holder, int position, List<?> list) {
                ViewDataBinding binding = holder.getViewDataBinding();
                // position must index into list, which holds the adapter's current data.
                binding.setVariable(BR.item, list.get(position));
                // Applies the binding at once rather than on the next frame, so a reused row does
                // not show its old item.
                holder.getViewDataBinding().executePendingBindings();
            }
        });
    }

    @Override
    public void request(String... args) {
        // No callback is passed here, because BaseFragment already gave the model this fragment
        // through initSystemData.
        tabHeFaO2OViewMode.tabFinancing();
    }

    @Override
    public void refreshView(String info, String... error) {
        // Only the VideoTopSearchWord operation type updates the list; any other info is ignored,
        // and a null info throws.
        if (info.equals(RequestInfo.VideoTopSearchWord.getOperationType())) {
            // Replaces the adapter's data with the model's current item list.
            mAdapter.setData(tabHeFaO2OViewMode.itemViewModel);
        }
    }
}
