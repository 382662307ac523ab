/*
 * Models a server response envelope: numeric state and code, a message, a total count and a nested
 * data payload. The payload, DataBean, gathers app configuration: entrance and index URLs, an
 * image server URL, several feature switches kept as Strings, a notice message, a signed flag,
 * per-platform version info, and lists of guide images, page settings and URL-to-class mappings.
 * Every type is a plain getter/setter holder with no validation, so any field can be null or zero
 * when absent and readers must check before use. The nested types are static, so each can be built
 * without an enclosing instance.
 */
package com.fendazo.base.bean;

import java.io.Serializable;
import java.util.List;

public class ServerConfigBean implements Serializable {

    /**
     * Both are plain ints that default to 0, so a response that omits them cannot be told apart
     * from one that sends 0.
     */
    private int state;
    private int code;
    private String msg;
    private DataBean data;
    /**
     * total is stored apart from data and is never derived from a list size in this class.
     */
    private int total;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns null when no payload was set, because nothing initializes data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static holder for the configuration payload; it has no constructor, so every field keeps its
     * default until a setter runs.
     */
    public static class DataBean implements Serializable {

        /**
         * The entrance, index and image server values are all plain Strings with no URL parsing.
         */
        private String appMainEntrance;
        private AndroidVersionInfoBean androidVersionInfo;
        private String appIndexUrl;
        private String appStandbyEntrance;
        private String imageServerUrl;
        /**
         * The switches are Strings, not booleans, so their on and off values are whatever text the
         * sender uses, and they must be compared as text.
         */
        private String hotfixSwitch;
        private IosVersionInfoBean iosVersionInfo;
        private String neteaseImSwitch;
        private String momentsSwitch;
        private String noticeMsg;
        private boolean isSigned;


        /**
         * Under JavaBeans naming this pair describes a property called signed, while the field
         * itself is named isSigned.
         */
        public boolean isSigned() {
            return isSigned;
        }

        public void setSigned(boolean signed) {
            isSigned = signed;
        }

        public String getNoticeMsg() {
            return noticeMsg;
        }

        public void setNoticeMsg(String noticeMsg) {
            this.noticeMsg = noticeMsg;
        }


        /**
         * These three lists start as null, not empty, so a caller must test for null before
         * iterating.
         */
        private List<GuideBean> guide;
        /**
         * Inside DataBean the simple name PageConfigBean resolves to the nested class below, which
         * shadows com.fendazo.base.bean.PageConfigBean from the same package.
         */
        private List<PageConfigBean> pageConfig;
        private List<PageUrlConfigBean> pageUrlConfig;

        public String getAppMainEntrance() {
            return appMainEntrance;
        }

        public void setAppMainEntrance(String appMainEntrance) {
            this.appMainEntrance = appMainEntrance;
        }

        public AndroidVersionInfoBean getAndroidVersionInfo() {
            return androidVersionInfo;
        }

        public void setAndroidVersionInfo(AndroidVersionInfoBean androidVersionInfo) {
            this.androidVersionInfo = androidVersionInfo;
        }

        public String getAppIndexUrl() {
            return appIndexUrl;
        }

        public void setAppIndexUrl(String appIndexUrl) {
            this.appIndexUrl = appIndexUrl;
        }

        public String getAppStandbyEntrance() {
            return appStandbyEntrance;
        }

        public void setAppStandbyEntrance(String appStandbyEntrance) {
            this.appStandbyEntrance = appStandbyEntrance;
        }

        public String getImageServerUrl() {
            return imageServerUrl;
        }

        public void setImageServerUrl(String imageServerUrl) {
            this.imageServerUrl = imageServerUrl;
        }

        public String getHotfixSwitch() {
            return hotfixSwitch;
        }

        public void setHotfixSwitch(String hotfixSwitch) {
            this.hotfixSwitch = hotfixSwitch;
        }

        public IosVersionInfoBean getIosVersionInfo() {
            return iosVersionInfo;
        }

        public void setIosVersionInfo(IosVersionInfoBean iosVersionInfo) {
            this.iosVersionInfo = iosVersionInfo;
        }

        public String getNeteaseImSwitch() {
            return neteaseImSwitch;
        }

        public void setNeteaseImSwitch(String neteaseImSwitch) {
            this.neteaseImSwitch = neteaseImSwitch;
        }

        public String getMomentsSwitch() {
            return momentsSwitch;
        }

        public void setMomentsSwitch(String momentsSwitch) {
            this.momentsSwitch = momentsSwitch;
        }

        /**
         * Returns the stored list reference itself, so changes made through it are seen by this
         * bean.
         */
        public List<GuideBean> getGuide() {
            return guide;
        }

        public void setGuide(List<GuideBean> guide) {
            this.guide = guide;
        }

        public List<PageConfigBean> getPageConfig() {
            return pageConfig;
        }

        public void setPageConfig(List<PageConfigBean> pageConfig) {
            this.pageConfig = pageConfig;
        }

        public List<PageUrlConfigBean> getPageUrlConfig() {
            return pageUrlConfig;
        }

        public void setPageUrlConfig(List<PageUrlConfigBean> pageUrlConfig) {
            this.pageUrlConfig = pageUrlConfig;
        }


        /**
         * Android update details: the version code and name are both Strings, so any numeric
         * comparison needs an explicit parse.
         */
        public static class AndroidVersionInfoBean implements Serializable {

            private String androidVersionCode;
            private String androidUpInfo;
            private String androidVersionName;
            private String androidUpUrl;
            /**
             * An int that defaults to 0 when absent; the iOS bean has a field with the same name
             * and type.
             */
            private int forceUpgrade;

            public String getAndroidVersionCode() {
                return androidVersionCode;
            }

            public void setAndroidVersionCode(String androidVersionCode) {
                this.androidVersionCode = androidVersionCode;
            }

            public String getAndroidUpInfo() {
                return androidUpInfo;
            }

            public void setAndroidUpInfo(String androidUpInfo) {
                this.androidUpInfo = androidUpInfo;
            }

            public String getAndroidVersionName() {
                return androidVersionName;
            }

            public void setAndroidVersionName(String androidVersionName) {
                this.androidVersionName = androidVersionName;
            }

            public String getAndroidUpUrl() {
                return androidUpUrl;
            }

            public void setAndroidUpUrl(String androidUpUrl) {
                this.androidUpUrl = androidUpUrl;
            }

            public int getForceUpgrade() {
                return forceUpgrade;
            }

            public void setForceUpgrade(int forceUpgrade) {
                this.forceUpgrade = forceUpgrade;
            }
        }

        /**
         * iOS counterpart holding only a version code, update text and forceUpgrade; it has no
         * version name or update URL field.
         */
        public static class IosVersionInfoBean implements Serializable {

            /**
             * Kept as a String like androidVersionCode, so the same parsing need applies.
             */
            private String iosVersionCode;
            private String iosUpInfo;
            private int forceUpgrade;

            public String getIosVersionCode() {
                return iosVersionCode;
            }

            public void setIosVersionCode(String iosVersionCode) {
                this.iosVersionCode = iosVersionCode;
            }

            public String getIosUpInfo() {
                return iosUpInfo;
            }

            public void setIosUpInfo(String iosUpInfo) {
                this.iosUpInfo = iosUpInfo;
            }

            public int getForceUpgrade() {
                return forceUpgrade;
            }

            public void setForceUpgrade(int forceUpgrade) {
                this.forceUpgrade = forceUpgrade;
            }
        }

        /**
         * One guide entry: an image URL and the link paired with it, both Strings with no format
         * check.
         */
        public static class GuideBean implements Serializable {

            private String picUrl;
            private String picLink;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getPicLink() {
                return picLink;
            }

            public void setPicLink(String picLink) {
                this.picLink = picLink;
            }
        }

        /**
         * Nested page settings with every field of the top-level PageConfigBean except tabIndex,
         * referrerUrl and referrerClazz.
         */
        public static class PageConfigBean implements Serializable {

            private int pagePrivilege;
            private int pageLaunchMode;
            /**
             * Also Strings here, matching the top-level bean, so values move between the two types
             * without conversion.
             */
            private String closePageAfterLaunch;
            private String refreshPageAfterLaunch;

            private String pageTag;
            private String title;
            private String naviBg;
            private String url;
            private boolean showNavi;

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

            /**
             * The field sits below its accessors; Java resolves fields regardless of where they
             * are declared in a class body, so the placement changes nothing.
             */
            private int naviMaskHeight;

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

            public String getPageTag() {
                return pageTag;
            }

            public void setPageTag(String pageTag) {
                this.pageTag = pageTag;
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

        /**
         * Pairs a url and pageTag with per-platform class names held as Strings, plus a
         * tabbarName; nothing here checks that the named classes exist.
         */
        public static class PageUrlConfigBean implements Serializable {

            /**
             * The explicit null initializers match Java's default for reference fields, so they do
             * not change behaviour.
             */
            private String url=null;
            private String androidClazz=null;
            private String iosClazz=null;
            private String tabbarName=null;
            /**
             * url and pageTag are the only fields this class shares by name with both
             * PageConfigBean types.
             */
            private String pageTag=null;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * The class name comes back as stored text; turning it into a class is up to the
             * caller.
             */
            public String getAndroidClazz() {
                return androidClazz;
            }

            public void setAndroidClazz(String androidClazz) {
                this.androidClazz = androidClazz;
            }

            public String getIosClazz() {
                return iosClazz;
            }

            public void setIosClazz(String iosClazz) {
                this.iosClazz = iosClazz;
            }

            public String getTabbarName() {
                return tabbarName;
            }

            public void setTabbarName(String tabbarName) {
                this.tabbarName = tabbarName;
            }

            public String getPageTag() {
                return pageTag;
            }

            public void setPageTag(String pageTag) {
                this.pageTag = pageTag;
            }
        }
    }
}
