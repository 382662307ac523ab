/*
 * Builds a row of equally wide tabs, each an icon above a label, and passes clicks to
 * TabBarManager, which opens an Activity or swaps Fragments for the chosen tab. Callers first pass
 * items to setTabItemData, which empties the row and creates the manager. They then call load,
 * which inflates one view per item and selects tab 0. The item, icon and label lists share indices
 * with the row's child views, and setTabStyle walks them together to switch each tab between its
 * normal and lit icon and colour.
 */
package com.fendazo.app.widget.tabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.app.widget.R;
import com.fendazo.app.widget.support.DefaultImageLoader;
import com.fendazo.app.widget.support.ImageLoader;
import com.fendazo.app.widget.util.StyleUtils;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends LinearLayout {

    private String LOG_TAG = TabBarView.class.getName();

    private Context mContext;

    private ViewGroup tabBarView;

    /**
     * Holds the index of the last clicked lit tab. It stays -1 until a click, because load selects
     * tab 0 without setting it.
     */
    private int currentIndex;

    private List<TabItem> mTabItems = new ArrayList<>();
    private List<ImageView> tabItemIconList = new ArrayList<>();
    private List<TextView> tabItemLabelList = new ArrayList<>();

    private OnTabBarClickListener onTabBarClickListener;
    private ImageLoader imageLoader;
    /**
     * Read from the fragContainerId layout attribute, or 0 when the attribute is absent, and
     * handed to each new TabBarManager.
     */
    private int fragContainerId;
    private TabBarManager tabBarManager;

    public TabBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        currentIndex = -1;

        initContext(context, attrs);
    }

    private void initContext(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                // Only the fragContainerId attribute is read, and the array is recycled in the
                // finally block even if reading fails.
                typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.tab_bar_attributes, 0, 0);
                fragContainerId = typedArray.getResourceId(R.styleable.tab_bar_attributes_fragContainerId, 0);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_bar, this);
        tabBarView = (ViewGroup) contentView.findViewById(R.id.tab_bar);
    }

    public List<TabItem> getTabItemData() {
        return mTabItems;
    }

    /**
     * Replaces the items, empties the row and builds a fresh manager whose fragment cache matches
     * the new count. load must follow to build the views.
     */
    public void setTabItemData(List<TabItem> itemData) {
        mTabItems.clear();
        tabItemIconList.clear();
        tabItemLabelList.clear();
        tabBarView.removeAllViews();
        mTabItems.addAll(itemData);
        tabBarManager = new TabBarManager(mContext, fragContainerId, mTabItems);
    }

    public void updateTabItemData(List<TabItem> itemData) {
        // Updates happen only when the new list has the same length. Items are matched by
        // position, and null or empty strings keep the old value, so fields cannot be cleared this
        // way. Drawables, int colours and classes are not copied, and the views change only when
        // setTabStyle next reloads them.
        if (itemData == null || itemData.size() <= 0 || itemData.size() != mTabItems.size()) {
            return;
        }
        for (int i = 0; i < itemData.size(); i++) {
            TabItem tabItem = itemData.get(i);
            if (tabItem.getTag() != null && tabItem.getTag().length() > 0) {
                mTabItems.get(i).setTag(tabItem.getTag());
            }
            if (tabItem.getLabel() != null && tabItem.getLabel().length() > 0) {
                mTabItems.get(i).setLabel(tabItem.getLabel());
            }
            if (tabItem.getLabelColorHex() != null && tabItem.getLabelColorHex().length() > 0) {
                mTabItems.get(i).setLabelColorHex(tabItem.getLabelColorHex());
            }
            if (tabItem.getLabelOnColorHex() != null && tabItem.getLabelOnColorHex().length() > 0) {
                mTabItems.get(i).setLabelOnColorHex(tabItem.getLabelOnColorHex());
            }
            if (tabItem.getIconPath() != null && tabItem.getIconPath().length() > 0) {
                mTabItems.get(i).setIconPath(tabItem.getIconPath());
            }
            if (tabItem.getIconOnPath() != null && tabItem.getIconOnPath().length() > 0) {
                mTabItems.get(i).setIconOnPath(tabItem.getIconOnPath());
            }
        }
    }

    /**
     * setTabItemData must run first, because changeTabBarItem uses the manager it creates. Views
     * are appended without removing existing ones; setTabItemData is what empties the row.
     */
    public void load() {
        if (mTabItems != null && mTabItems.size() > 0) {
            if (imageLoader == null) {
                imageLoader = new DefaultImageLoader();
                Log.i(LOG_TAG, "use default image loader:Glide");
            }
            int count = mTabItems.size();

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Each icon's side is a third of one tab's share of the screen width: 1080 px across 4
            // tabs gives 1080 / 12 = 90 px square icons.
            int imageWidth = dm.widthPixels / (count * 3);
            for (int i = 0; i < count; i++) {
                tabBarView.addView(initTabBarItem(i, imageWidth));
            }

            // Opens the first tab's content and lights that tab when it can be lit.
            changeTabBarItem(0);
        }
    }

    private View initTabBarItem(final int index, int imageWidth) {
        TabItem tabItem = mTabItems.get(index);

        // The view is inflated without a parent, so its layout params are set by hand: width 0
        // with weight 1 splits the row equally.
        LinearLayout tabItemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_tab_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.topMargin = 1;
        tabItemView.setLayoutParams(layoutParams);

        TextView tv = (TextView) tabItemView.findViewById(R.id.tv_main_tab_item_label);
        tv.setText(tabItem.getLabel());
        setLabelColor(tabItem, tv);
        tabItemLabelList.add(tv);

        ImageView iv = (ImageView) tabItemView.findViewById(R.id.iv_tab_item_icon);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageLayoutParams.topMargin = dp2px(2);
        iv.setLayoutParams(imageLayoutParams);
        tabItemIconList.add(iv);

        loadIcon(tabItem, iv);

        tabItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the current tab does nothing. A tab that cannot light still opens its
                // target and notifies the listener, but currentIndex stays on the lit tab, so a
                // later click on that lit tab is still ignored.
                if (currentIndex != index) {
                    if (mTabItems.get(index).isCanLightOn()) {
                        currentIndex = index;
                    }
                    changeTabBarItem(index);
                    if (onTabBarClickListener != null) {
                        onTabBarClickListener.onClick(v, index);
                    }
                }
            }
        });

        return tabItemView;
    }

    /**
     * Used by load and by clicks, and public so callers can switch tabs themselves. The index must
     * fall within the items.
     */
    public void changeTabBarItem(int index) {
        tabBarManager.changeTab(index, mTabItems.get(index));
        setTabStyle(index);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener onTabBarClickListener) {
        this.onTabBarClickListener = onTabBarClickListener;
    }

    private void setTabStyle(int index) {
        // Selecting a tab that cannot light leaves every tab's look unchanged, so the previously
        // lit tab stays lit.
        if (mTabItems.get(index).isCanLightOn()) {
            // The loop is bounded by the child count, so the icon and label lists must hold at
            // least that many entries.
            int count = tabBarView.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView tv = tabItemLabelList.get(i);
                ImageView iv = tabItemIconList.get(i);
                TabItem tabItem = mTabItems.get(i);
                if (i == index && tabItem.isCanLightOn()) {
                    loadIconOn(tabItem, iv);
                    setLabelOnColor(tabItem, tv);
                } else {
                    loadIcon(tabItem, iv);
                    setLabelColor(tabItem, tv);
                }
            }
        }
    }

    private void setLabelColor(TabItem tabItem, TextView tv) {
        // A hex string wins over the int colour, and an int of 0 counts as unset; with neither,
        // the current colour is left as it is. Color.parseColor throws IllegalArgumentException on
        // a malformed string.
        if (tabItem.getLabelColorHex() != null && tabItem.getLabelColorHex().length() > 0) {
            tv.setTextColor(Color.parseColor(tabItem.getLabelColorHex()));
        } else if (tabItem.getLabelColor() != 0) {
            tv.setTextColor(tabItem.getLabelColor());
        }
    }

    private void setLabelOnColor(TabItem tabItem, TextView tv) {
        if (tabItem.getLabelOnColorHex() != null && tabItem.getLabelOnColorHex().length() > 0) {
            tv.setTextColor(Color.parseColor(tabItem.getLabelOnColorHex()));
        } else if (tabItem.getLabelOnColor() != 0) {
            tv.setTextColor(tabItem.getLabelOnColor());
        }
    }

    private void loadIcon(TabItem tabItem, ImageView iv) {
        // A non-empty path goes through the image loader; otherwise the drawable is set directly.
        // With neither, the previous image stays.
        if (tabItem.getIconPath() != null && tabItem.getIconPath().length() > 0) {
            imageLoader.loadImage(mContext, tabItem.getIconPath(), iv);
        } else if (tabItem.getDrawable() != null) {
            iv.setImageDrawable(tabItem.getDrawable());
        }
    }

    private void loadIconOn(TabItem tabItem, ImageView iv) {
        if (tabItem.getIconOnPath() != null && tabItem.getIconOnPath().length() > 0) {
            imageLoader.loadImage(mContext, tabItem.getIconOnPath(), iv);
        } else if (tabItem.getDrawableOn() != null) {
            iv.setImageDrawable(tabItem.getDrawableOn());
        }
    }

    private int dp2px(int dp) {
        return StyleUtils.dp2px(mContext, dp);
    }

    public interface OnTabBarClickListener {
        void onClick(View v, int index);
    }
}
