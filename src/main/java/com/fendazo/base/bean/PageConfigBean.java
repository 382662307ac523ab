/*
 * Holds one page's display and launch settings as a plain serializable bean: navigation bar
 * visibility, mask height and background, URL, title, tag, privilege and launch-mode codes, plus a
 * tab index and the URL and class name of the referring page. It has no logic; each field is read
 * and written only through its getter and setter. ServerConfigBean.DataBean nests a class with the
 * same simple name and most of the same fields.
 */
package com.fendazo.base.bean;

import java.io.Serializable;

public class PageConfigBean implements Serializable {

    private boolean showNavi;

    private int naviMaskHeight;
    private String url;
    private String naviBg;
    private String title;
    private String pageTag;
    private int pagePrivilege;
    private int pageLaunchMode;

    /**
     * These two are Strings rather than booleans, so callers must interpret the text themselves.
     */
    private String closePageAfterLaunch;
    private String refreshPageAfterLaunch;

    /**
     * The fields from here down have no counterpart in ServerConfigBean.DataBean.PageConfigBean,
     * and they stay at 0 or null unless they are set directly.
     */
    private int tabIndex;
    private String referrerUrl;
    private String referrerClazz;

    public String getReferrerClazz() {
        return referrerClazz;
    }

    public void setReferrerClazz(String referrerClazz) {
        this.referrerClazz = referrerClazz;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowNavi() {
        return showNavi;
    }

    public void setShowNavi(boolean showNavi) {
        this.showNavi = showNavi;
    }

    public int getNaviMaskHeight() {
        return naviMaskHeight;
    }

    public void setNaviMaskHeight(int naviMaskHeight) {
        this.naviMaskHeight = naviMaskHeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNaviBg() {
        return naviBg;
    }

    public void setNaviBg(String naviBg) {
        this.naviBg = naviBg;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public int getPagePrivilege() {
        return pagePrivilege;
    }

    public void setPagePrivilege(int pagePrivilege) {
        this.pagePrivilege = pagePrivilege;
    }

    public int getPageLaunchMode() {
        return pageLaunchMode;
    }

    public void setPageLaunchMode(int pageLaunchMode) {
        this.pageLaunchMode = pageLaunchMode;
    }

    public String getClosePageAfterLaunch() {
        return closePageAfterLaunch;
    }

    public void setClosePageAfterLaunch(String closePageAfterLaunch) {
        this.closePageAfterLaunch = closePageAfterLaunch;
    }

    public String getRefreshPageAfterLaunch() {
        return refreshPageAfterLaunch;
    }

    public void setRefreshPageAfterLaunch(String refreshPageAfterLaunch) {
        this.refreshPageAfterLaunch = refreshPageAfterLaunch;
    }

}
