/*
 * Holds the data for one tab: its tag and label, its normal and lit icons given as a path or a
 * Drawable, its normal and lit label colours given as a hex string or an int, and the Activity or
 * Fragment class it opens. TabBarView prefers a non-empty path over a Drawable and a non-empty hex
 * string over an int colour, and treats an int of 0 as unset. Items light up when selected by
 * default. Clearing canLightOn leaves every tab's look unchanged when this one is picked.
 */
package com.fendazo.app.widget.tabbar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class TabItem {
    /**
     * 标签
     */
    private String tag;
    /**
     * 图标文件路径
     */
    private String iconPath;
    /**
     * 点亮后的图标文件路径
     */
    private String iconOnPath;
    /**
     * 图标
     */
    private Drawable drawable;
    /**
     * 点亮后的图标
     */
    private Drawable drawableOn;
    /**
     * 标签文本
     */
    private String label;
    /**
     * 是否可亮
     */
    private boolean canLightOn = true;
    /**
     * 点亮后的标签文本颜色
     */
    private int labelOnColor;
    /**
     * 标签文本颜色
     */
    private int labelColor;
    /**
     * 点亮后的标签文本颜色hex
     */
    private String labelOnColorHex;
    /**
     * 标签文本颜色hex
     */
    private String labelColorHex;
    /**
     * 关联tab class
     */
    private Class tabClazz;
    /**
     * 是否有权限访问
     */
    private boolean privilege;
    /**
     * 参数
     */
    private Bundle data;

    /**
     * The no-argument form leaves tabClazz null, so TabBarManager logs an error and does nothing
     * until setTabClazz is called.
     */
    public TabItem() {
    }

    /**
     * Icons and colours stay unset here, so the tab keeps whatever its inflated layout shows.
     */
    public TabItem(String tag, String label, Class tabClazz) {
        this.tag = tag;
        this.label = label;
        this.tabClazz = tabClazz;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconOnPath() {
        return iconOnPath;
    }

    public void setIconOnPath(String iconOnPath) {
        this.iconOnPath = iconOnPath;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawableOn() {
        return drawableOn;
    }

    public void setDrawableOn(Drawable drawableOn) {
        this.drawableOn = drawableOn;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isCanLightOn() {
        return canLightOn;
    }

    /**
     * When false, selecting the tab still opens its class, but the bar is not restyled and this
     * tab does not become the current one.
     */
    public void setCanLightOn(boolean canLightOn) {
        this.canLightOn = canLightOn;
    }

    public int getLabelOnColor() {
        return labelOnColor;
    }

    public void setLabelOnColor(int labelOnColor) {
        this.labelOnColor = labelOnColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public String getLabelColorHex() {
        return labelColorHex;
    }

    public void setLabelColorHex(String labelColorHex) {
        this.labelColorHex = labelColorHex;
    }

    public String getLabelOnColorHex() {
        return labelOnColorHex;
    }

    public void setLabelOnColorHex(String labelOnColorHex) {
        this.labelOnColorHex = labelOnColorHex;
    }

    public Class getTabClazz() {
        return tabClazz;
    }

    /**
     * The class should extend Activity or the support Fragment. TabBarManager instantiates
     * fragments by class name, so a fragment class needs a public no-argument constructor.
     */
    public void setTabClazz(Class tabClazz) {
        this.tabClazz = tabClazz;
    }

    public boolean isPrivilege() {
        return privilege;
    }

    public void setPrivilege(boolean privilege) {
        this.privilege = privilege;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
