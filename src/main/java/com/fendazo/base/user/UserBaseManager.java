/*
 * Sign-in checks shared by the user managers. The signed-in state is the session id that
 * SpUtils holds. powerfulCheckSignStatus opens the login page when nobody is signed in, with the
 * page to open after login (if any) as the referrer.
 */
package com.fendazo.base.user;

import android.content.Context;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.util.SpUtils;

/**
 * 用户管理基类
 */
public class UserBaseManager {

    /**
     * 是否已登录
     */
    public static boolean isSign() {
        return SpUtils.isSign();
    }

    /**
     * 已登录返回 true；未登录时打开登录页并返回 false
     *
     * @param referrerClazz 登录成功后打开的页面类名，可为 null
     */
    public static boolean powerfulCheckSignStatus(Context context, String referrerClazz) {
        if (isSign()) {
            return true;
        }
        PageConfigBean targetPageConfig = new PageConfigBean();
        targetPageConfig.setReferrerClazz(referrerClazz);
        targetPageConfig.setPageTag("fy_login");
        ActivityBackStackManager.getInstance().startActivityWrapper(context, LoginActivity.class.getName(), targetPageConfig);
        return false;
    }
}
