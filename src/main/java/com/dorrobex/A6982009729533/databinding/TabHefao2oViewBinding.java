/*
 * Binding of layout tab_hefao2o_view (what the data-binding compiler generates): the root view and the
 * viewModel variable (TabHeFaO20ViewMode); the layout binds no expressions, so executeBindings has nothing to set.
 */
package com.dorrobex.A6982009729533.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorrobex.A6982009729533.BR;
import com.dranenia.fybanks.hf.viewmode.index.TabHeFaO20ViewMode;

/**
 * mDirtyFlags uses 0x1 when the viewModel is replaced and 0x2 for a full rebind.
 */
public class TabHefao2oViewBinding extends ViewDataBinding {
    private TabHeFaO20ViewMode mViewModel;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TabHefao2oViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Uses one slot, the root. The layout has no bound child views.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, null, null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The flags start all ones; invalidateAll narrows them to 0x2 and schedules a pass that
        // only clears them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier pending bits are replaced.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Becomes false only after executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((TabHeFaO20ViewMode) variable);
            return true;
        }
        return false;
    }

    /**
     * Stores the model for getViewModel and schedules a rebind. The bind pass reads no field, so
     * no view changes.
     */
    public void setViewModel(TabHeFaO20ViewMode viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public TabHeFaO20ViewMode getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because the base constructor gets 0 slots.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is all a pass does here. This ends the pending state that
        // setViewModel or invalidateAll started.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static TabHefao2oViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not "layout/tab_hefao2o_view_0" with a RuntimeException.
        if (!"layout/tab_hefao2o_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TabHefao2oViewBinding(bindingComponent, view);
    }
}
