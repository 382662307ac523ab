/*
 * What the data-binding compiler generates as the mapper that DataBindingUtil (library 1.3.1)
 * creates: it maps the app's binding layouts (by id, or by the root's "layout/<name>_0" tag) to
 * their binding classes, and BR ids to names.
 */
package android.databinding;

import android.view.View;

import com.dorrobex.A6982009729533.R;
import com.dorrobex.A6982009729533.databinding.RvItemEthAddAssetBinding;
import com.dorrobex.A6982009729533.databinding.TabHefao2oViewBinding;
import com.dorrobex.A6982009729533.databinding.TableFinancingViewBinding;
import com.dorrobex.A6982009729533.databinding.TestActivityBinding;

/**
 * Binding layouts are resolved by two lookups: getLayoutId turns a root's tag into a layout id,
 * and getDataBinder turns that id and view into the generated binding.
 */
class DataBinderMapper {
    /** The app's minSdkVersion, read by ViewDataBinding. */
    static final int TARGET_MIN_SDK = 19;

    /**
     * Indexed by BR id, so the order must match the constants in BR: index 0 is "_all" (BR._all =
     * 0) and index 6 is "viewModel" (BR.viewModel = 6).
     */
    private static final String[] BR_NAMES = {"_all", "handlers", "item", "testmode", "user",
            "videoSearchHotSearchBean", "viewModel"};

    /**
     * Any layout id not listed here returns null. Each bind call below throws if the view's tag is
     * not the one for its layout.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.test_activity) {
            return TestActivityBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.table_financing_view) {
            return TableFinancingViewBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.tab_hefao2o_view) {
            return TabHefao2oViewBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.rv_item_eth_add_asset) {
            return RvItemEthAddAssetBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every layout id, so none of these layouts can be bound from several root
     * views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * For example, the tag "layout/test_activity_0" gives R.layout.test_activity. A null tag or
     * any other tag gives 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/test_activity_0":
                return R.layout.test_activity;
            case "layout/table_financing_view_0":
                return R.layout.table_financing_view;
            case "layout/tab_hefao2o_view_0":
                return R.layout.tab_hefao2o_view;
            case "layout/rv_item_eth_add_asset_0":
                return R.layout.rv_item_eth_add_asset;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Out-of-range ids give null instead of throwing: -1 or 7 give null, and 4 gives "user".
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
