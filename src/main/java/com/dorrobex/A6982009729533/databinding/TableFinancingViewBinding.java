/*
 * Binding of layout table_financing_view (what the data-binding compiler generates): the viewModel
 * variable (TabFinancingViewMode) feeds the list earnMoneyList; its rows are the observed
 * viewModel.itemViewModel, laid out and bound as viewModel.adapterInfoManager says (row layout,
 * row variable id, item click). Changes of that list rebind the rows on the next frame.
 */
package com.dorrobex.A6982009729533.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorrobex.A6982009729533.BR;
import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.viewmode.index.NewItemViewModel;
import com.dranenia.fybanks.hf.viewmode.index.TabFinancingViewMode;
import com.dranenia.fybanks.hf.widgets.recyclerview.BindDataI;
import com.dranenia.fybanks.hf.widgets.recyclerview.CRecyclerViewAdapter;
import com.dranenia.fybanks.hf.widgets.recyclerview.RecyclerViewEventManage;
import com.dranenia.fybanks.hf.widgets.recyclerview.SuperViewHolder;

import java.util.List;

/**
 * mDirtyFlags uses three bits: 0x1 when the observed list's contents change, 0x2 when the
 * viewModel is replaced, and 0x4 for a full rebind.
 */
public class TableFinancingViewBinding extends ViewDataBinding {
    /**
     * Maps R.id.earnMoneyList to slot 1, so mapBindings finds that view by its id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.earnMoneyList, 1);
    }

    private TabFinancingViewMode mViewModel;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TableFinancingViewBinding(DataBindingComponent bindingComponent, View root) {
        // slot 0 observes viewModel.itemViewModel
        super(bindingComponent, root, 1);
        // Uses two slots, 0 the root and 1 earnMoneyList. The list view is found here but not kept
        // in a field.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns only the full-rebind bit, replacing whatever was pending.
            mDirtyFlags = 0x4L;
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
        if (BR.viewModel == variableId) {
            setViewModel((TabFinancingViewMode) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(TabFinancingViewMode viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // ORs the bit in, so a pending list change (0x1) or full rebind (0x4) survives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public TabFinancingViewMode getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the itemViewModel list registered in executeBindings. Marking 0x1 and
        // returning true makes the base class schedule a rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TabFinancingViewMode viewModel = mViewModel;
        // items is null when no viewModel is set.
        ObservableList<NewItemViewModel> items = viewModel != null ? viewModel.itemViewModel : null;
        // The list is re-registered only when the viewModel changed or everything was invalidated.
        // A content change (0x1 alone) keeps the current registration; registering null drops the
        // old list.
        if ((dirtyFlags & 0x6L) != 0) {
            updateRegistration(0, items);
        }
        // Any bit leads to an adapter update. With no viewModel the step is skipped and the
        // adapter keeps its previous data.
        if ((dirtyFlags & 0x7L) != 0 && viewModel != null) {
            final RecyclerViewEventManage<NewItemViewModel> manage = viewModel.adapterInfoManager;
            // If the manager has no adapter yet, this pass does nothing to the list.
            CRecyclerViewAdapter adapter = manage.getAdapter();
            if (adapter != null) {
                // The row binder is installed only when the adapter has none. Later passes keep
                // the one already there along with the manage it captured.
                if (adapter.getBindDataI() == null) {
                    adapter.setBindDataI(new BindDataI() {
                        @Override
                        public void bindData(SuperViewHolder holder, final int position, List<?> list) {
                            // The row's variable id comes from manage.itemBRLayout.
                            // executePendingBindings fills the row's views now instead of on the
                            // next frame, before the row is shown.
                            holder.getViewDataBinding().setVariable(manage.itemBRLayout.getItemBR(), list.get(position));
                            holder.getViewDataBinding().executePendingBindings();
                            // Each bind sets a new listener that replaces the one from an earlier
                            // use of this holder. The position is captured at bind time.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clicks are dropped while no item-click handler is set on the
                                    // manager.
                                    if (manage.itemclick != null) {
                                        manage.itemclick.onItemClick(v, position);
                                    }
                                }
                            });
                        }
                    });
                }
                // Passes the same list on every pass, whether the list object was replaced or only
                // its contents changed (0x1).
                adapter.setData(items);
            }
        }
    }

    public static TableFinancingViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root not tagged "layout/table_financing_view_0" gets a RuntimeException.
        if (!"layout/table_financing_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TableFinancingViewBinding(bindingComponent, view);
    }
}
