/*
 * Uploads the moments' pictures and videos through the Upyun SDK. Each file is stored under a new
 * path in the image or video directory (by year, named by the MD5 of the local path and the time,
 * keeping the extension), and the listener gets the SDK's JSON answer, whose url is that path.
 */
package com.fendazo.base.upyun;

import com.fendazo.base.util.Logger;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.Calendar;

public class UpyunHelper {
    private static final String TAG = UpyunHelper.class.getName();

    /**
     * 上传图片（异步，主线程回调）
     */
    public static void postImage(String path, UpCompleteListener listener) {
        upload(path, UpyunConfig.IMAGE_DIR, listener);
    }

    /**
     * 上传视频（异步，主线程回调）
     */
    public static void postVideo(String path, UpCompleteListener listener) {
        upload(path, UpyunConfig.VIDEO_DIR, listener);
    }

    private static void upload(String path, String dir, UpCompleteListener listener) {
        File file = new File(path);
        String saveKey = dir + Calendar.getInstance().get(Calendar.YEAR) + "/"
                + UpYunUtils.md5(path + System.nanoTime()) + getExtension(file.getName());
        Logger.d(TAG, "upload " + path + " -> " + saveKey);
        UploadEngine.getInstance().formUpload(file, saveKey, listener);
    }

    /**
     * 文件扩展名（含 "."），没有时为空串
     */
    private static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }
}
