/*
 * Holds a brid value and an item layout id, and lazily builds one adapter for that layout.
 */
package com.dranenia.fybanks.hf.widgets.recyclerview;

import android.content.Context;

public class CItemInfo<T> {

    private int brid;
    private int itemLayoutid;

    private CRecyclerViewAdapter cRecyclerViewAdapter;

    public CRecyclerViewAdapter getcRecyclerViewAdapter(Context context) {
        // The adapter is built only on the first call; later calls return it even if the context
        // or layout id has changed.
        if (cRecyclerViewAdapter==null) {
            cRecyclerViewAdapter = new CRecyclerViewAdapter<T>(context,getItemLayoutid());
        }
        return cRecyclerViewAdapter;
    }

    public void setBrid(int brid) {
        this.brid = brid;
    }

    public int getBrid() {
        return brid;
    }

    public void setItemLayoutid(int itemLayoutid) {
        this.itemLayoutid = itemLayoutid;
    }

    public int getItemLayoutid() {
        return itemLayoutid;
    }
}
