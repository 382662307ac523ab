/*
 * Binding of layout rv_item_eth_add_asset (what the data-binding compiler generates): the row's
 * three texts show the item variable's (NewItemViewModel) name, symbol and contract address.
 */
package com.dorrobex.A6982009729533.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.A6982009729533.BR;
import com.dranenia.fybanks.hf.viewmode.index.NewItemViewModel;

/**
 * mDirtyFlags uses two bits: 0x1 means the item was replaced and 0x2 means a full rebind was
 * requested.
 */
public class RvItemEthAddAssetBinding extends ViewDataBinding {
    private final TextView mNameText;
    private final TextView mSymbolText;
    private final TextView mAddressText;
    private NewItemViewModel mItem;
    /**
     * Starts with all bits set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RvItemEthAddAssetBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Uses four slots: 0 is the root and 1 to 3 are the three texts, found by their binding
        // tags since no id map is passed. Each tag is then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, null, null);
        ((View) bindings[0]).setTag(null);
        this.mNameText = (TextView) bindings[1];
        this.mNameText.setTag(null);
        this.mSymbolText = (TextView) bindings[2];
        this.mSymbolText.setTag(null);
        this.mAddressText = (TextView) bindings[3];
        this.mAddressText.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the texts are filled even if no item is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so this replaces any pending bits with the full-rebind bit
            // alone.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.item == variableId) {
            setItem((NewItemViewModel) variable);
            return true;
        }
        return false;
    }

    public void setItem(NewItemViewModel item) {
        this.mItem = item;
        synchronized (this) {
            // ORs the bit in, so a pending full rebind (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public NewItemViewModel getItem() {
        return mItem;
    }

    /**
     * The base constructor gets 0 observed slots, so no field is ever registered and this has
     * nothing to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags under the lock. A change that arrives during binding sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewItemViewModel item = mItem;
        // 0x3 covers both bits, so both setItem (0x1) and invalidateAll (0x2) rewrite all three
        // texts. A null item sets each text to null.
        if ((dirtyFlags & 0x3L) != 0) {
            mNameText.setText(item != null ? item.getName() : null);
            mSymbolText.setText(item != null ? item.getSymbol() : null);
            mAddressText.setText(item != null ? item.getContractAddress() : null);
        }
    }

    public static RvItemEthAddAssetBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must be exactly "layout/rv_item_eth_add_asset_0". Otherwise a
        // RuntimeException is thrown that shows the tag it found.
        if (!"layout/rv_item_eth_add_asset_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RvItemEthAddAssetBinding(bindingComponent, view);
    }
}
