/*
 * General helpers: sizes (dp, window, status bar), package info, runtime permissions, device
 * information for the server, file writing, blocking file download with progress, opening a file
 * in another app, and the status bar after the start-up ad.
 */
package com.fendazo.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.fendazo.base.support.TaskRunningCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 应用工具
 */
public class AppUtils {

    private static final String LOG_TAG = AppUtils.class.getName();

    /** 没有 ANDROID_ID 时生成并保存的设备号 */
    private static final String SP_DEVICE_ID = "sp.device.id";

    /**
     * The private constructor means the class is never instantiated; every member is static.
     */
    private AppUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    /**
     * 当前应用的包信息，获取失败时为 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for basic package fields such as versionName; any failure yields
            // null, which collectDeviceInfo turns into an empty appVersion.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "获取包信息失败", e);
            return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 已有权限返回 true；否则发起申请（结果回到 onRequestPermissionsResult）并返回 false
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * 设备信息：deviceId, deviceInfo, osName, osVersion, appVersion（可修改的 Map）
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("deviceId", getDeviceId(context));
        info.put("deviceInfo", Build.MANUFACTURER + " " + Build.MODEL);
        info.put("osName", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        PackageInfo pi = getPackageInfo(context);
        info.put("appVersion", pi == null ? "" : pi.versionName);
        return info;
    }

    private static String getDeviceId(Context context) {
        String id = null;
        try {
            // The id is taken from ANDROID_ID if present, otherwise from the id saved under
            // SP_DEVICE_ID, otherwise from a newly made random one. Because that new id is saved,
            // later calls return the same value.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "获取ANDROID_ID失败", e);
        }
        if (StringUtils.isEmpty(id)) {
            id = SpUtils.getData(SP_DEVICE_ID);
            if (StringUtils.isEmpty(id)) {
                // A random UUID with its dashes removed is 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SpUtils.setData(SP_DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * 写入文本文件，append 为 true 时追加
     */
    public static void write2File(String content, File file, boolean append) {
        if (content == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder cannot be made, the FileWriter below
        // throws and the error is logged.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileWriter writer = null;
        try {
            // With append false, FileWriter empties an existing file before writing.
            writer = new FileWriter(file, append);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            Logger.e(LOG_TAG, "写入文件失败：" + file, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 下载文件（阻塞）。override 为 false 且文件已存在时直接返回该文件；进度 0..100 通过 callback
     * 回报，结束时必定回报 100；取消或失败返回 null
     */
    public static File download(Context context, String url, File target, boolean override,
                                TaskRunningCallback<Integer> callback) {
        if (StringUtils.isEmpty(url) || target == null) {
            return null;
        }
        // An existing file of zero length counts as missing and is downloaded again.
        if (!override && target.exists() && target.length() > 0) {
            if (callback != null) callback.running(100);
            return target;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Integer division maps 200 to 299 onto 2. Any other code returns null, and the
            // finally block then deletes the target and reports 100.
            if (conn.getResponseCode() / 100 != 2) {
                Logger.e(LOG_TAG, "下载失败，响应码：" + conn.getResponseCode() + " " + url);
                return null;
            }
            // getContentLength gives -1 when the length is unknown. In that case no progress is
            // reported during the loop, only the final 100.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Cancellation is checked once per chunk, after the read returns, so it takes
                // effect at the next chunk at the latest; the finally block then deletes the
                // partial file.
                if (callback != null && callback.isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, len);
                read += len;
                if (callback != null && total > 0) {
                    // The product is computed in long, so large files do not overflow. For
                    // example, with a total of 20000, chunks of 8192, 8192 and 3616 give 40, 81
                    // and 100. The third value is held back by the check below, so on success 100
                    // is reported just once, after the loop.
                    int progress = (int) (read * 100 / total);
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        callback.running(progress);
                    }
                }
            }
            out.flush();
            // ok is set only after every byte has been written and flushed; the finally block uses
            // it to decide whether the target must go.
            ok = true;
            if (callback != null) callback.running(100);
            return target;
        } catch (Exception e) {
            Logger.e(LOG_TAG, "下载失败：" + url, e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
            if (conn != null) conn.disconnect();
            if (!ok) {
                // On failure the target is deleted, including a file that already existed when
                // override is true.
                target.delete();
                // Failure and cancel report the end as well, so a progress dialog waiting for 100 closes.
                if (callback != null) callback.running(100);
            }
        }
    }

    /**
     * 用其他应用打开文件（按扩展名判断类型）
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.show("没有可以打开该文件的应用。");
        } catch (Exception e) {
            Logger.e(LOG_TAG, "打开文件失败：" + path, e);
        }
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform's status_bar_height dimension is looked up by name; if it cannot be found,
        // the height is 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 窗口大小（px）
     */
    public static Point getWindowSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize gives the area available to the app, which can leave out system bars
        // such as the navigation bar.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 读取本地图片，失败时为 null
     */
    public static Bitmap getLocalBitmap(String path) {
        try {
            // decodeFile returns null, without throwing, for a missing file or one that cannot be
            // decoded; the catch covers other errors.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "读取图片失败：" + path, e);
            return null;
        }
    }

    /**
     * 退出全屏，显示状态栏；color（如 "#ffffff"）为 null 时保留主题的状态栏颜色
     */
    public static void setStatusBarUI(Activity activity, String color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // color must be in a format Color.parseColor accepts, such as "#ffffff" or "#80000000", or
        // that call throws. The draws-system-bar flag is needed for setStatusBarColor, which
        // exists from Lollipop on, to take effect; on older versions only the full-screen flag is
        // cleared.
        if (color != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }
}
