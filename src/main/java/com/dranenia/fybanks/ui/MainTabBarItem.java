/*
 * Holds one tab's setup for MainTabBarManager: the fragment class, tag and arguments fixed in the
 * constructor, plus the container, drawables, colors and views assigned through setters before the
 * bar is used.
 */
package com.dranenia.fybanks.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class MainTabBarItem {

    private String tag;
    /**
     * Instantiated by name on the tab's first selection, so it must name a BaseFragment subclass.
     */
    private Class clazz;
    /**
     * Given to the new fragment; for tab 4 opened while signed out, it must also hold a
     * PageConfigBean under "page.config".
     */
    private Bundle args;
    /**
     * Stays 0 unless set; the fragment is added into this container, so a real view id is needed
     * before the tab opens.
     */
    private int containerId = 0; // 容器id
    private boolean privilege; // tab权限控制

    /**
     * The On drawable and color paint the selected tab; the plain ones paint all others.
     */
    private Drawable tabDrawable;
    private Drawable tabDrawableOn;
    private int tabTextColor;
    private int tabTextColorOn;
    /**
     * Both views are dereferenced on every tab switch, so each item must have them set.
     */
    private TextView tabText;
    private ImageView tabIcon;

    public MainTabBarItem(Class clazz, String tag, Bundle args) {
        this.clazz = clazz;
        this.tag = tag;
        this.args = args;
    }

    public String getTag() {
        return tag;
    }

    public Class getClazz() {
        return clazz;
    }

    public Bundle getArgs() {
        return args;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public boolean isPrivilege() {
        return privilege;
    }

    public void setPrivilege(boolean privilege) {
        this.privilege = privilege;
    }

    public Drawable getTabDrawable() {
        return tabDrawable;
    }

    public void setTabDrawable(Drawable tabDrawable) {
        this.tabDrawable = tabDrawable;
    }

    public Drawable getTabDrawableOn() {
        return tabDrawableOn;
    }

    public void setTabDrawableOn(Drawable tabDrawableOn) {
        this.tabDrawableOn = tabDrawableOn;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public int getTabTextColorOn() {
        return tabTextColorOn;
    }

    public void setTabTextColorOn(int tabTextColorOn) {
        this.tabTextColorOn = tabTextColorOn;
    }

    public TextView getTabText() {
        return tabText;
    }

    public void setTabText(TextView tabText) {
        this.tabText = tabText;
    }

    public ImageView getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(ImageView tabIcon) {
        this.tabIcon = tabIcon;
    }
}
