/*
 * Keeps a registry of open activities keyed by page tag and uses it to launch, reuse, refresh and
 * close pages. Each entry in the shared stack is a one-entry map from tag to activity, added by
 * addActivity when an activity's intent carries a "page.config" extra and dropped by
 * removeActivity. startActivityWrapper is the single entry point for navigation: it reads the
 * launch mode, consults the stack, may finish the activities above an existing page, marks pages
 * for refresh, starts the intent and finally finishes the pages listed to close.
 */
package com.fendazo.base.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.IBackHomeListener;
import com.fendazo.base.ui.IRefreshListener;
import com.fendazo.base.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 按页面标签管理已打开的Activity栈
 */
@SuppressWarnings("unchecked")
public class ActivityBackStackManager {

    private ActivityBackStackManager() {}

    public static ActivityBackStackManager getInstance() {
        return ManagerSingle.instance;
    }

    /**
     * Holder class: the instance and the stack are created together the first time either is
     * touched, and the stack is shared by all callers for the life of the process.
     */
    private static class ManagerSingle {
        private static ActivityBackStackManager instance;
        /**
         * Ordered oldest first; each map always holds exactly one tag, which popBackStack relies
         * on when it reads the first key.
         */
        private static Vector<Map<String, Activity>> activityStack;

        static {
            instance = new ActivityBackStackManager();
            activityStack = new Vector<>();
        }
    }

    public void startActivityWrapper(Context activity, String clazzName, PageConfigBean targetPageConfig) {
        // Mode 0 always starts a new activity; mode 1 reuses the registered page if one exists;
        // any other mode starts nothing, but the close list below still runs.
        if(targetPageConfig.getPageLaunchMode() == 0) {
            startActivity(activity, clazzName, targetPageConfig, 0);
        } else if(targetPageConfig.getPageLaunchMode() == 1) {
            // The reused activity is given the new config and flagged for refresh before the
            // activities above it are finished.
            Activity targetActivity = getActivity(targetPageConfig.getPageTag());
            if(targetActivity == null) {
                startActivity(activity, clazzName, targetPageConfig, 0);
            } else {
                if(targetActivity instanceof BaseActivity) {
                    ((BaseActivity) targetActivity).setPageConfig(targetPageConfig);
                }
                if(targetActivity instanceof IRefreshListener) {
                    ((IRefreshListener) targetActivity).setRefresh(true);
                }
                if(targetActivity instanceof IBackHomeListener) {
                    // A negative tab index means no tab was requested, so the home tab selection
                    // is left as it is.
                    if(targetPageConfig.getTabIndex() > -1) {
                        ((IBackHomeListener) targetActivity).setBackHomeIndex(targetPageConfig.getTabIndex());
                    }
                }
                // With the stack [home, list, detail], reopening "list" finishes detail and stops
                // at list; the start below then reaches the existing list activity because of
                // SINGLE_TOP.
                popBackStack(targetPageConfig.getPageTag());
                refreshSpecialActivity(targetPageConfig.getRefreshPageAfterLaunch());
                startActivity(activity, clazzName, targetPageConfig, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
        // Runs after the launch for every mode, so pages named here are closed even when the
        // target was reused.
        finishSpecialActivity(targetPageConfig.getClosePageAfterLaunch());
    }

    private void finishSpecialActivity(String closePages) {
        if(!StringUtils.isEmpty(closePages)) {
            // Tags are split on bare commas without trimming, so "a, b" looks up " b" and finds
            // nothing.
            String[] tags = closePages.split(",");
            for (String tag : tags) {
                Activity activity = getActivity(tag);
                if(activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private void refreshSpecialActivity(String refreshPages) {
        if(!StringUtils.isEmpty(refreshPages)) {
            String[] tags = refreshPages.split(",");
            for (String tag : tags) {
                String tmp = tag;
                // Any tag that counts as a main tab page refreshes the activity registered as
                // "main", because the tabs share that one activity.
                if(PageConfigHelper.isMainTabPage(tag)) {
                    tmp = "main";
                }
                Activity activity = getActivity(tmp);
                if(activity != null) {
                    if(activity instanceof IRefreshListener) {
                        ((IRefreshListener) activity).setRefresh(true);
                    }
                }
            }
        }
    }

    private void startActivity(Context activity, String clazzName, PageConfigBean targetPageConfig, int flag) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), clazzName);
        Bundle bundle = new Bundle();
        // The config travels under "page.config", the same key addActivity reads back to register
        // the new activity.
        bundle.putSerializable("page.config", targetPageConfig);
        intent.putExtras(bundle);
        // A flag of 0 means the default: a plain NEW_TASK launch, which is needed when the context
        // is not an activity.
        if(flag == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(flag);
        }
        activity.startActivity(intent);
    }

    /**
     * Scans from the oldest entry, so if a tag was registered twice the earlier activity is
     * returned; null when no entry has the tag.
     */
    private Activity get(String tag) {
        Activity activity = null;
        for (Map<String, Activity> map : ManagerSingle.activityStack) {
            if(map == null) {
                continue;
            }
            activity = map.get(tag);
            if(activity != null) {
                return activity;
            }
        }
        return activity;
    }

    /**
     * Removes every entry holding this activity, not just the first.
     */
    private void remove(Activity activity) {
        Iterator<Map<String, Activity>> iterator = ManagerSingle.activityStack.iterator();
        while (iterator.hasNext()) {
            Map<String, Activity> map = iterator.next();
            if(map == null) {
                continue;
            }
            if(map.containsValue(activity)) {
                iterator.remove();
            }
        }
    }

    private boolean containsKey(String tag) {
        for (Map<String, Activity> map : ManagerSingle.activityStack) {
            if(map == null) {
                continue;
            }
            if(map.containsKey(tag)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsValue(Activity activity) {
        for (Map<String, Activity> map : ManagerSingle.activityStack) {
            if(map == null) {
                continue;
            }
            if(map.containsValue(activity)) {
                return true;
            }
        }
        return false;
    }

    private void put(String tag, Activity activity) {
        Map<String, Activity> map = new HashMap<>();
        map.put(tag, activity);
        ManagerSingle.activityStack.add(map);
    }

    /**
     * Intents without extras or without a page config are ignored, so such activities are never
     * found by tag.
     */
    public void addActivity(Intent intent, Activity activity) {
        Bundle bundle = intent.getExtras();
        if(bundle == null) {
            return;
        }
        PageConfigBean pageConfig = (PageConfigBean) bundle.get("page.config");
        if(pageConfig == null) {
            return;
        }
        put(pageConfig.getPageTag(), activity);
    }

    public Activity getActivity(String tag) {
        return get(tag);
    }

    public void removeActivity(Activity activity) {
        if(containsValue(activity)) {
            remove(activity);
        }
    }

    /**
     * Walks from the newest entry down and finishes each activity until it reaches the newest one
     * with the tag, which it returns. The finished activities are not removed from the stack here.
     * Null tags, empty tags and unknown tags finish nothing.
     */
    private Activity popBackStack(String tag) {
        if(StringUtils.isEmpty(tag)) {
            return null;
        }
        if(containsKey(tag)) {
            for (int i = ManagerSingle.activityStack.size() - 1; i >= 0; i--) {
                Map<String, Activity> map = ManagerSingle.activityStack.get(i);
                String key = map.keySet().iterator().next();
                if(tag.equals(key)) {
                    return map.get(tag);
                } else {
                    map.get(key).finish();
                }
            }
        }
        return null;
    }

}
