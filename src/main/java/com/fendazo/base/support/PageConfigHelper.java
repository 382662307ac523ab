/*
 * Keeps two server-supplied lists in static memory and mirrors them as JSON in local storage: page
 * display configs and page URL entries (tag, URL, tab bar, Android class). The save methods
 * replace both copies. The private extract methods reload from storage only when the memory list
 * is empty, so lookups keep working after the static state is lost, for example in a new process.
 * Lookups search by page tag or URL, and copy config entries through cloneBean so that callers
 * never edit the cached objects.
 */
package com.fendazo.base.support;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面配置帮助
 */
public class PageConfigHelper {

    /**
     * 日志标签
     */
    private static String TAG = PageConfigHelper.class.getName();

    /**
     * 存储页面配置信息的缓存键
     */
    private static final String sp_page_config = "sp.page.config";
    /**
     * 存储页面URL信息的缓存键
     */
    private static final String sp_page_url_config = "sp.page.url.config";
    /**
     * 主页Tabbar的标签
     */
    public static final String tabbar_main = "main";
    /**
     * 商城Tabbar的标签
     */
    public static final String tabbar_nall = "mall";

    /**
     * 页面配置信息列表
     */
    private static List<ServerConfigBean.DataBean.PageConfigBean> PAGE_CONFIG_LIST = new ArrayList<>();
    /**
     * 页面地址信息列表
     */
    private static List<ServerConfigBean.DataBean.PageUrlConfigBean> PAGE_URL_CONFIG_LIST = new ArrayList<>();

    /**
     * 将页面配置信息保存到内存和本地
     *
     * @param pageConfigList 页面配置信息列表
     */
    public static void savePageConfig(List<ServerConfigBean.DataBean.PageConfigBean> pageConfigList) {
        // The memory list is emptied before anything else, so a null or empty argument leaves
        // nothing cached in memory.
        PAGE_CONFIG_LIST.clear();

        // The stored entry is reset before the size check, so a null or empty list also replaces
        // what storage held, rather than skipping the write.
        SpUtils.setData(sp_page_config, null);
        if (pageConfigList != null && pageConfigList.size() > 0) {
            PAGE_CONFIG_LIST.addAll(pageConfigList);

            SpUtils.setData(sp_page_config, JSON.toJSONString(pageConfigList));
        }
    }

    /**
     * 将页面地址信息保存到内存和本地
     *
     * @param pageUrlConfigList 页面地址信息列表
     */
    public static void savePageUrlConfig(List<ServerConfigBean.DataBean.PageUrlConfigBean> pageUrlConfigList) {
        PAGE_URL_CONFIG_LIST.clear();

        SpUtils.setData(sp_page_url_config, null);
        if (pageUrlConfigList != null && pageUrlConfigList.size() > 0) {
            PAGE_URL_CONFIG_LIST.addAll(pageUrlConfigList);

            SpUtils.setData(sp_page_url_config, JSON.toJSONString(pageUrlConfigList));
        }
    }

    /**
     * 从本地缓存页面配置信息列表
     *
     * @return 是否包含数据
     */
    private static boolean extractPageConfigList() {
        // Storage is read only when memory is empty. A non-empty memory list always wins, even if
        // storage was changed elsewhere.
        if (PAGE_CONFIG_LIST == null || PAGE_CONFIG_LIST.size() <= 0) {
            String strPageConfig = SpUtils.getData(sp_page_config);
            if (strPageConfig != null && strPageConfig.length() > 0) {
                // The parsed list replaces the static reference instead of being added into it.
                // The final check still guards against a null result.
                PAGE_CONFIG_LIST = JSON.parseArray(strPageConfig, ServerConfigBean.DataBean.PageConfigBean.class);
            }
        }
        return (PAGE_CONFIG_LIST != null && PAGE_CONFIG_LIST.size() > 0);
    }

    /**
     * 从本地缓存页面URL信息列表
     *
     * @return 是否包含数据
     */
    private static boolean extractPageUrlConfigList() {
        // Uses the same lazy reload as extractPageConfigList, applied to the URL list and its own
        // storage key.
        if (PAGE_URL_CONFIG_LIST == null || PAGE_URL_CONFIG_LIST.size() <= 0) {
            String strPageUrlConfig = SpUtils.getData(sp_page_url_config);
            if (strPageUrlConfig != null && strPageUrlConfig.length() > 0) {
                PAGE_URL_CONFIG_LIST = JSON.parseArray(strPageUrlConfig, ServerConfigBean.DataBean.PageUrlConfigBean.class);
            }
        }
        return (PAGE_URL_CONFIG_LIST != null && PAGE_URL_CONFIG_LIST.size() > 0);
    }

    /**
     * 匹配启动页面配置信息。
     *
     * @param url 页面导航地址
     * @return 页面启动配置信息
     */
    public static PageConfigBean matchPageConfig(String url) {
        // Starts with an empty bean, so callers always get a non-null result. It stays empty when
        // the url is blank, no configs exist or nothing matches.
        PageConfigBean ret = new PageConfigBean();
        // This do-while(false) runs once; each break jumps straight to the return.
        do {
            if (url == null || url.length() <= 0) {
                break;
            }

            if (!extractPageConfigList()) {
                break;
            }

            for (ServerConfigBean.DataBean.PageConfigBean it : PAGE_CONFIG_LIST) {
                // Returns the first match in list order. Later entries that would also match are
                // ignored.
                if (StringUtils.isMatch(it.getUrl(), url, true)) {
                    ret = cloneBean(it);
                    // The copy carries the caller's url, not the config's pattern url.
                    ret.setUrl(url);
                    break;
                }
            }
        } while (false);
        return ret;
    }

    /**
     * 查找所有主页Tabbar中页面配置信息
     *
     * @return 主页Tabbar中页面配置信息
     */
    public static SparseArray<PageConfigBean> findMainTabPages() {
        SparseArray<PageConfigBean> pageConfigList = new SparseArray<>();
        int index = 0;

        // Maps page tag to config. If two configs share a tag, the later one in the list wins.
        Map<String, ServerConfigBean.DataBean.PageConfigBean> configBeanMap = new HashMap<>();
        // Runs a single pass; the loop only exists so that break can exit early.
        while (true) {
            if (extractPageConfigList()) {
                for (ServerConfigBean.DataBean.PageConfigBean it : PAGE_CONFIG_LIST) {
                    configBeanMap.put(it.getPageTag(), it);
                }
            }
            // With no URL entries the result is an empty SparseArray, even if configs were loaded.
            if (!extractPageUrlConfigList()) {
                break;
            }
            for (ServerConfigBean.DataBean.PageUrlConfigBean it : PAGE_URL_CONFIG_LIST) {
                if (tabbar_main.equals(it.getTabbarName())) {
                    // Combines the config found by the entry's page tag with the entry's own URL,
                    // which replaces the config url. A tag with no config gives a bean that holds
                    // only the entry's URL and tag.
                    ServerConfigBean.DataBean.PageConfigBean src = configBeanMap.get(it.getPageTag());
                    PageConfigBean val = src != null ? cloneBean(src) : new PageConfigBean();
                    val.setUrl(it.getUrl());
                    val.setPageTag(it.getPageTag());
                    // Keys are consecutive from 0 in the order main-tab entries appear. For
                    // example, entries [main A, mall B, main C] give 0→A and 1→C.
                    pageConfigList.put(index++, val);
                }
            }
            break;
        }
        return pageConfigList;
    }

    /**
     * 判断指定页面标签是否为主页Tabbar中的页面
     *
     * @param pageTag 页面标签
     * @return 是否为主页Tabbar中的页面
     */
    public static boolean isMainTabPage(String pageTag) {
        boolean ret = false;
        while (true) {
            if (pageTag == null) {
                break;
            }
            if (!extractPageUrlConfigList()) {
                break;
            }
            for (ServerConfigBean.DataBean.PageUrlConfigBean it : PAGE_URL_CONFIG_LIST) {
                // Both conditions must hold: a tag that only appears under another tab bar, such
                // as mall, gives false.
                if (tabbar_main.equals(it.getTabbarName()) && pageTag.equals(it.getPageTag())) {
                    ret = true;
                    break;
                }
            }
            break;
        }

        return ret;
    }

    /**
     * 查找指定标签页面配置信息
     *
     * @param pageTag 页面标签
     * @return 页面配置信息
     */
    public static PageConfigBean findPageConfig(String pageTag) {
        // Unlike matchPageConfig, this returns null when the tag is null, nothing is stored or no
        // config has that tag.
        PageConfigBean ret = null;
        while (true) {
            if (pageTag == null) {
                break;
            }

            if (!extractPageConfigList()) {
                break;
            }

            for (ServerConfigBean.DataBean.PageConfigBean it : PAGE_CONFIG_LIST) {
                // Compares tags exactly; the first config with the tag is copied.
                if (pageTag.equals(it.getPageTag())) {
                    ret = cloneBean(it);
                    break;
                }
            }
            break;
        }
        return ret;
    }

    /**
     * 查找指定页面标签的页面地址
     *
     * @param pageTag 页面标签
     * @return 页面地址
     */
    public static String getUrlByTag(String pageTag) {
        String ret = null;
        while (true) {
            if (pageTag == null) {
                break;
            }
            if (!extractPageUrlConfigList()) {
                break;
            }
            for (ServerConfigBean.DataBean.PageUrlConfigBean it : PAGE_URL_CONFIG_LIST) {
                // Returns the URL of the first entry with this tag, whatever its tab bar. It is
                // null if none exists.
                if (pageTag.equals(it.getPageTag())) {
                    ret = it.getUrl();
                    break;
                }
            }
            break;
        }
        return ret;
    }

    /**
     * 查找指定页面标签的Android页面类名
     *
     * @param pageTag 页面标签
     * @return Android页面类名
     */
    public static String getClazzByTag(String pageTag) {
        String ret = null;
        while (true) {
            if (pageTag == null) {
                break;
            }
            if (!extractPageUrlConfigList()) {
                break;
            }
            for (ServerConfigBean.DataBean.PageUrlConfigBean it : PAGE_URL_CONFIG_LIST) {
                // Uses the same first-match-by-tag rule as getUrlByTag, but reads the Android
                // class name.
                if (pageTag.equals(it.getPageTag())) {
                    ret = it.getAndroidClazz();
                    break;
                }
            }
            break;
        }
        return ret;
    }

    /**
     * Clone配置信息
     *
     * @param src 源配置信息
     * @return 目标配置信息
     */
    private static PageConfigBean cloneBean(ServerConfigBean.DataBean.PageConfigBean src) {
        // A new bean is built field by field, so a later setUrl on the result leaves the cached
        // server entry unchanged.
        PageConfigBean ret = new PageConfigBean();
        ret.setUrl(src.getUrl());
        ret.setShowNavi(src.isShowNavi());
        ret.setNaviMaskHeight(src.getNaviMaskHeight());
        ret.setTitle(src.getTitle());
        ret.setNaviBg(src.getNaviBg());
        ret.setPageTag(src.getPageTag());

        ret.setPagePrivilege(src.getPagePrivilege());
        ret.setPageLaunchMode(src.getPageLaunchMode());
        ret.setClosePageAfterLaunch(src.getClosePageAfterLaunch());
        ret.setRefreshPageAfterLaunch(src.getRefreshPageAfterLaunch());

        return ret;
    }
}
