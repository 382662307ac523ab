/*
 * Row view model of a token in the asset lists (rv_item_eth_add_asset): its name, symbol and
 * contract address, read by the row's binding.
 */
package com.dranenia.fybanks.hf.viewmode.index;

import android.content.Context;

import com.dranenia.fybanks.hf.bean.QueryDigitalCurrency;

public class NewItemViewModel {
    private final QueryDigitalCurrency.Items item;

    public NewItemViewModel(Context context, QueryDigitalCurrency.Items item) {
        this.item = item;
    }

    public String getName() {
        return item.getName();
    }

    public String getSymbol() {
        return item.getSymbol();
    }

    public String getContractAddress() {
        return item.getContractAddress();
    }
}
