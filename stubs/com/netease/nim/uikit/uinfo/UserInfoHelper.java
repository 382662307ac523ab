/*
 * Stand-in for the NetEase IM UIKit user-info helper (project-customised copy): tells the UIKit
 * screens that some accounts' profiles changed, so they redraw those names.
 */
package com.netease.nim.uikit.uinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料变更通知
 */
public class UserInfoHelper {

    /**
     * 用户资料变更观察者（UIKit内部界面注册）
     */
    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    private static final List<UserInfoObserver> observers = new ArrayList<>();

    public static void registerObserver(UserInfoObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * 通知这些账号的资料已更新
     */
    public static void notifyChanged(List<String> accounts) {
        for (UserInfoObserver observer : new ArrayList<>(observers)) {
            observer.onUserInfoChanged(accounts);
        }
    }
}
