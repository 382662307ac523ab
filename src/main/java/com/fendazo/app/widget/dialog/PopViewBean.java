/*
 * Holds the content and placement of a banner, with setters that return this so calls can be
 * chained. PopView reads iconUrl, content, duration, offsetX and offsetY. It shows the icon only
 * for a non-empty URL, converts the offsets into margins and hands the duration to PopViewManager
 * as a timeout. Unset int fields stay 0 and unset strings stay null.
 */
package com.fendazo.app.widget.dialog;

/**
 * PopView bean
 */

public class PopViewBean {

    /**
     * Defaults to 0, which matches none of the type constants below.
     */
    private int displayType;

    private String title;
    /**
     * A null or empty URL makes PopView hide the icon instead of loading it.
     */
    private String iconUrl;
    /**
     * Set on the banner's text view as given; null shows empty text.
     */
    private String content;

    private String other;
    private String negative;
    private String positive;
    private String targetUrl;
    //顶部小窗口，宽度
    private int width;
    //顶部小窗口，高度
    private int height;
    //顶部小窗口，展示时长
    private int duration;

    //顶部小窗口，边缘 左侧边距
    private int offsetX;
    //顶部小窗口，边缘 顶部边距
    private int offsetY;

    /**
     * Type codes for displayType, in groups 10, 20 to 22 and 30 to 31. They are not final, so code
     * could reassign them.
     */
    public static int DIALOG_POP_LEFT_TOP = 10;

    public static int DIALOG_CONTENT_OTHER_NEG_POS = 20;

    public static int DIALOG_TITLE_CONTENT_OTHER_NEG_POS = 21;

    public static int DIALOG_TITLE_CONTENT_NEG_OTHER_POS = 22;

    public static int DIALOG_TITLE_CONTENT_NEG_POS = 30;

    public static int DIALOG_CONTENT_NEG_POS = 31;


    public int getDisplayType() {
        return displayType;
    }

    public PopViewBean setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PopViewBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public PopViewBean setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PopViewBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getOther() {
        return other;
    }

    public PopViewBean setOther(String other) {
        this.other = other;
        return this;
    }

    public String getNegative() {
        return negative;
    }

    public PopViewBean setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public PopViewBean setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public PopViewBean setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public PopViewBean setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public PopViewBean setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Used as a millisecond delay by PopViewManager: 2000 keeps the banner up for about two
     * seconds.
     */
    public PopViewBean setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Converted by PopView into the left margin. 16 here becomes StyleUtils.dp2px(context, 16)
     * pixels.
     */
    public PopViewBean setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Converted the same way into the top margin.
     */
    public PopViewBean setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
