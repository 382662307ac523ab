/*
 * Stand-in for the NetEase IM UIKit storage helper (project-customised copy): tells whether
 * external storage is mounted and builds write paths under the UIKit's storage root.
 */
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

public class StorageUtil {

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 某类文件的写入路径：存储根目录/类型目录/文件名
     */
    public static String getWritePath(String fileName, StorageType fileType) {
        return getRootDirectory() + fileType.getStoragePath() + fileName;
    }

    private static String getRootDirectory() {
        Context context = NimUIKit.getContext();
        File root = null;
        if (context != null) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), "nim");
        }
        return root.getAbsolutePath() + File.separator;
    }
}
