/*
 * Checks which of the given packages are installed on the device.
 */
package com.fendazo.base.util;

import android.content.pm.PackageManager;

import com.fendazo.base.ui.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用包工具
 */
public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * 返回已安装的包名（保持传入顺序），没有时为空列表，不为 null
     */
    public static List<String> checkInstalledPackage(String[] packageNames) {
        List<String> installed = new ArrayList<>();
        // A null array gives the same empty list as an array with no installed packages.
        if (packageNames == null) {
            return installed;
        }
        PackageManager pm = ApplicationContext.getContext().getPackageManager();
        for (String name : packageNames) {
            try {
                // getPackageInfo throws NameNotFoundException when the name is not installed,
                // which skips the add. A name listed twice in the array is checked and added
                // twice.
                pm.getPackageInfo(name, 0);
                installed.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return installed;
    }
}
