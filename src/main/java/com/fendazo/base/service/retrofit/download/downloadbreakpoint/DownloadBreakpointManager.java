/*
 * Runs resumable downloads of large files for a web page and reports their progress back as JSON.
 * start reuses a live task or a saved record for the fileId, or creates a new record, and checks
 * the network type first. downloadBigFile then requests the remaining byte range on a worker
 * thread registered in DownloadMultiTask. writeCaches writes the body into a memory-mapped region
 * of the cache file at the saved offset, saving progress and reporting at each 10% step. stop and
 * delete set a flag that the write loop polls. getDownloadCacheJson matches saved records against
 * the files in the cache directory. Every task reports through the one static sWebCallback, so the
 * listener assigned last receives all callbacks.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

import android.content.Context;
import android.content.Intent;

import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.NetworkUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.util.VideoViewActivity;
import com.fendazo.base.webview.JsBridgeImpl;
import com.fendazo.base.webview.OnWebViewCallbackListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description: 断点续传下载
 */

public class DownloadBreakpointManager {

    private static final String TAG = DownloadBreakpointManager.class.getName();

    /*图片,视频等非普通文件下载过程中的数据存储操作*/
    private static BreakpointDaoHelper sBaseDaoHelper = new BreakpointDaoHelper(ApplicationContext.getContext());

    /*JS回调接口*/
    private static OnWebViewCallbackListener sWebCallback;

    /**
     * 需要下载的大文件,开启子线程进行下载操作
     *
     * @param webCallback 下载状态回调
     * @param downloadBean 断点下载对象
     */
    public static void start(Context context, OnWebViewCallbackListener webCallback, DownloadBean... downloadBean) {

        // Replaced before any bean is looked at, so downloads already running also report to this
        // listener from now on.
        sWebCallback = webCallback;

        for (DownloadBean bean : downloadBean) {

            // Each bean is handled on its own; a bean whose fileId already has a live task is only
            // logged.
            start(context,bean.getName(), bean.getUrl(), bean.getFileId(), bean.getPlayBackToIdUrl(),bean.getCallback());

        }
    }

    /**
     * 断点续传删除
     * @param callback  删除完成回调
     * @param bean      删除Bean
     */
    public static void delete(OnWebViewCallbackListener callback, DownloadBean... bean) {

        for (DownloadBean downloadBean : bean) {

            delete(callback, downloadBean.getName(), downloadBean.getUrl(), downloadBean.getFileId());

        }

    }


    public static void playVideo(Context context, DownloadBean downloadBean) {

        String name = downloadBean.getName();

        // Uses name, not saveName; the two match for records built with DownloadInfo(name, url,
        // fileId), which copies name into saveName.
        String path = DownloadBreakpointManager.getCacheVideoDir() + "/" + name;

        Intent intent = VideoViewActivity.createIntent(name,path,VideoViewActivity.getNoticeIntent(downloadBean.getUrl()));

        context.startActivity(intent);

    }


    /**
     * 开始下载
     * @param name       下载名称
     * @param url        下载URL
     * @param fileId     文件ID
     * @param backPageUrl  下载完成通知跳转界面URL
     */
    private static void start(Context context, String name, String url, String fileId, String backPageUrl, String callback) {

        // Non-null only while a live thread is registered for this fileId, because getInfo first
        // purges finished threads.
        DownloadInfo downloadInfo = DownloadMultiTask.getInfo(fileId);

        if (downloadInfo != null) {

            // 当前正在下载
            Logger.d(TAG, "视频正在下载中...");

        } else {
            // 下载过?没下载过?
            downloadInfo = sBaseDaoHelper.find(fileId);

            // No saved record means a new download from byte 0.
            if (downloadInfo == null) {

                downloadInfo = new DownloadInfo(name, url, fileId);

            }

            // These two fields are set from the current request even when the record was loaded
            // from storage.
            downloadInfo.setBackPageUrl(backPageUrl);

            downloadInfo.setCallback(callback);

            // True only on Wi-Fi. On other networks the download may still start later, from the
            // dialog's confirm callback.
            if (isNetworkWifi(context,downloadInfo)) {

                downloadBigFile(downloadInfo);

            }

        }

    }


    /**
     * 网络状态通知
     *
     * @param info 断点下载模型
     * @return 是否是wifi状态
     */
    private static boolean isNetworkWifi(final Context context,final DownloadInfo info) {

        boolean isNetHasConnect = NetworkUtils.isWifi(context.getApplicationContext());

        // On Wi-Fi the caller starts the download at once.
        if (isNetHasConnect) return true;

        isNetHasConnect = NetworkUtils.isNetAvailable(context.getApplicationContext());

        // With no network the listener gets a NOTWIFI state and nothing starts.
        if (!isNetHasConnect) {

            MyToast.show("没有可用的网络");

            downloadStopped(info, DownState.NOTWIFI.getState(), "没有可用的网络");

        } else {

            // The dialog must be shown on the main thread, and the answer arrives later, so this
            // method has already returned false when confirm starts the download itself.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    DialogUtils.createAndShowDialog(context, "当前不是wifi网络，是否继续下载？", "确定", "取消", new DialogCallback() {
                        @Override
                        public void confirm() { // 继续下载

                            downloadBigFile(info);

                        }

                        @Override
                        public void cancel() { // 不下载

                            downloadStopped(info, DownState.NOTWIFI.getState(), "非WiFi网络 用户拒绝下载");

                        }

                    });

                }
            });


        }

        // Reached on every non-Wi-Fi path, including when the user goes on to confirm, so the
        // caller never starts the download twice.
        return false;

    }


    /**
     * 暂停下载
     *
     * @param downloadBean 断点下载对象
     */
    public static void stop(OnWebViewCallbackListener callback, DownloadBean downloadBean) {

        // Looked up before removeTask runs, because after removal getInfo could no longer find the
        // live record.
        DownloadInfo currentInfo = DownloadMultiTask.getInfo(downloadBean.getFileId());

        // Besides the entry whose thread is named fileId, this also drops every entry whose thread
        // has ended.
        DownloadMultiTask.removeTask(downloadBean.getFileId());

        if (currentInfo == null) {

            Logger.d(TAG, "暂停任务失败。下载任务已停止，任务名称 ：" + downloadBean.getName());

            // No live task, so the saved record is used and the callback reports real progress
            // instead of a bare bean.
            currentInfo = sBaseDaoHelper.find(downloadBean.getFileId());

        } else {

            // Sets state 3 and the flag. The worker sees the flag at its next 8 KB chunk and
            // returns, and its finally block closes the file. The map entry is already gone before
            // the thread ends.
            currentInfo.setNeedStop(true);

        }

        if (callback != null) {

            if (currentInfo != null) {

                currentInfo.setDownloadState(DownState.PAUSE.getState());

                callback.callbackHandler(new Gson().toJson(currentInfo));

            } else {

                // Neither running nor saved: the request bean itself is echoed back with the pause
                // state.
                downloadBean.setDownloadState(DownState.PAUSE.getState());

                callback.callbackHandler(new Gson().toJson(downloadBean));

            }
        }

    }


    /**
     * 暂停所有下载
     */
    public static void stopAll() {

        DownloadInfo[] currentInfo = DownloadMultiTask.getInfo();

        for (DownloadInfo downloadInfo : currentInfo) {

            DownloadMultiTask.removeTask(downloadInfo.getFileId());

            downloadInfo.setNeedStop(true);

        }

    }


    /**
     * 删除缓存文件
     *
     * @param name 缓存文件名
     * @param url  文件URL
     */
    private static void delete(final OnWebViewCallbackListener callback, final String name, final String url, final String fileId) {

        final DownloadBean downloadBean = new DownloadBean(name, url, fileId, DownState.DELETED.getState());

        // A null callback keeps stop silent; it runs first so the worker stops writing before the
        // file is removed.
        stop(null, downloadBean);

        // The record is removed at once, while the file is removed on a background thread.
        sBaseDaoHelper.delete(fileId);

        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                File cacheVideoDir = getCacheVideoDir();

                File cacheFile = new File(cacheVideoDir, name);

                // A file is deleted only when its canonical path lies under the cache directory; a
                // name that resolves elsewhere deletes nothing and counts as a failure.
                boolean isDeleted = isInsideDir(cacheVideoDir, cacheFile) && cacheFile.delete();

                if (callback != null) {

                    downloadBean.setDownloadState(DownState.DELETED.getState());

                    // On failure the listener gets two messages, an EXCEPTION bean and then the
                    // DELETED bean.
                    if (!isDeleted) {

                        callback.callbackHandler(new Gson().toJson(new DownloadBean(name, url, fileId, DownState.EXCEPTION.getState())));

                    }

                    callback.callbackHandler(new Gson().toJson(downloadBean));

                }

            }
        });

    }


    /**
     * 下载大的视频文件,开启子线程
     */
    private static void downloadBigFile(final DownloadInfo info) {

        // checkCache gives null for FINISH and a fresh record starting at byte 0 for EXCEPTION,
        // DELETED or an unknown state. For other states it returns the record unchanged.
        final DownloadInfo newInfo = checkCache(info);

        if (newInfo == null) {
            // 下载完成了
            Logger.d(TAG, "开始下载任务失败，文件已下载");

            // 已经下载完成了
            if (sWebCallback != null) {

                info.setDownloadState(DownState.FINISH.getState());

                sWebCallback.callbackHandler(new Gson().toJson(info));

            }
            return;

        }

        // The Range header asks for everything from readLength on; with 1048576 bytes saved it
        // sends bytes=1048576-, and with a new record it sends bytes=0-.
        newInfo.setDownloadState(DownState.DOWNING.getState());

        /*从已下载的位置继续请求*/
        final Call<ResponseBody> call = RetrofitHelper.getInstance()
                .downloadBigFile("bytes=" + newInfo.getReadLength() + "-", newInfo.getUrl());

        // The thread is named by fileId because DownloadMultiTask finds and removes tasks by
        // thread name. newTask starts the thread only when fewer than three live tasks exist.
        boolean isStartSuccess = DownloadMultiTask.newTask(newInfo, new Thread(newInfo.getFileId()) {

            @Override
            public void run() {

                try {

                    Response<ResponseBody> response = call.execute();

                    // Only 206 Partial Content is written; with any other status the thread ends
                    // without writing or reporting anything.
                    if (206 == response.code()) {

                        ResponseBody body = response.body();

                        writeCaches(body, newInfo);

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    // Any exception from the request or from writeCaches, including one raised
                    // while closing the file, is reported as NETEXCEPTION.
                    downloadStopped(newInfo, DownState.NETEXCEPTION.getState(), e.getMessage());

                }
            }

        });

        // When the limit is reached, no thread runs and no callback is sent.
        if (!isStartSuccess) {
            // 开始失败了,因为不允许有3个以上的任务线程同时执行
            Logger.d(TAG, "下载视频已达最大任务数");

        }

    }


    /**
     * 下载停止
     *  @param info    下载信息模型
     * @param state   任务状态
     * @param message 停止原因
     */
    private static void downloadStopped(DownloadInfo info, int state, String message) {

        Logger.d(TAG, "breakpoint下载" + info.getName() + "停止，停止的状态 ： " + state + " ,停止的原因 ：" + message);

        // Passing 0 keeps the state the record already holds.
        if (state != 0) {

            info.setDownloadState(state);

        }

        if (sWebCallback != null) {

            // The whole record is serialized, so the page also receives readLength, countLength
            // and readPercent.
            sWebCallback.callbackHandler(new Gson().toJson(info));

        }

    }


    /**
     * 查看缓存模型信息
     *
     * @param info 缓存模型
     * @return 需要下载的模型，已下载完成时返回null
     */
    private static DownloadInfo checkCache(DownloadInfo info) {

        DownloadInfo finalInfo = null;

        // getDownState maps the integer code; unknown codes come back as EXCEPTION, so they
        // restart too.
        switch (info.getDownState()) {

            case EXCEPTION:
            case DELETED:

                // The new record leaves readLength and countLength at 0 so the file is rewritten
                // from the start, but it keeps the page URL and callback name.
                finalInfo = new DownloadInfo(info.getName(), info.getUrl(), info.getFileId());

                finalInfo.setBackPageUrl(info.getBackPageUrl());

                finalInfo.setCallback(info.getCallback());

                break;

            case FINISH:

                // 下载完成
                break;

            default:

                // PAUSE and DOWNING resume from the stored readLength.
                finalInfo = info;

                break;
        }

        return finalInfo;
    }


    /**
     * 写入缓存文件
     *
     * @param responseBody Response
     * @param info         缓存下载信息模型
     */
    private static void writeCaches(ResponseBody responseBody, final DownloadInfo info) throws IOException {

        File cacheVideoDir = getCacheVideoDir();

        File file = new File(cacheVideoDir, info.getSaveName());

        // Because && binds tighter than ||, mkdirs runs only when the parent is missing. A missing
        // directory, a path outside it, or a failed mkdirs all end in EXCEPTION.
        if (cacheVideoDir == null || !isInsideDir(cacheVideoDir, file) || !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {

            info.setDownloadState(DownState.EXCEPTION.getState());

            downloadStopped(info, info.getDownloadState(), "下载异常");

            // Saving EXCEPTION makes the next start restart from 0, and makes getDownloadCacheJson
            // delete the partial file.
            sBaseDaoHelper.add(info);

            return;

        }

        RandomAccessFile randomAccessFile = null;

        FileChannel channelOut = null;

        InputStream inputStream = null;

        try {

            // In a 206 reply the content length counts only the remaining bytes, so it is taken
            // only on a first start. For example, bytes=0- returning 10000000 sets countLength to
            // 10000000, and a later resume at 4000000 gets 6000000 but keeps 10000000.
            if (0 == info.getCountLength()) info.setCountLength(responseBody.contentLength());

            inputStream = responseBody.byteStream();

            // Mode "rwd" writes file content through to the device on each update.
            randomAccessFile = new RandomAccessFile(file, "rwd");

            channelOut = randomAccessFile.getChannel();

            // Buffer position 0 maps to file offset readLength, so each put continues right after
            // the bytes already saved.
            MappedByteBuffer mappedByteBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE, info.getReadLength(), responseBody.contentLength());

            byte[] buffer = new byte[1024 * 8];

            int len;

            while ((len = inputStream.read(buffer)) != -1) {

                // Polled once per chunk. The finally block closes the streams, and storage keeps
                // only the last 10% checkpoint, so a resume repeats bytes written after it.
                if (info.isNeedStop()) return;

                // Percent before this chunk, kept to spot a move into the next 10% band.
                final int percent = info.getReadPercent();

                mappedByteBuffer.put(buffer, 0, len);

                // setReadLength also recomputes readPercent from countLength.
                info.setReadLength(info.getReadLength() + len);

                // Integer division compares tens: going from 19 to 21 gives 1 < 2 and reports,
                // while going from 20 to 27 gives 2 < 2 and does not.
                if (percent / 10 < info.getReadPercent() / 10) { //每一个 10% 通知一次

                    Logger.d(TAG, info.getName() + " , percent:" + (info.getReadPercent() / 10) * 10 + "%   len:" + len);

                    // The percent is rounded down, so it reaches exactly 100 only once readLength
                    // is at least countLength.
                    if (info.getReadPercent() == 100) { //下载完成后,才去发送通知.

                        info.setDownloadState(DownState.FINISH.getState());

                        NotifiManager.pushLocalNotice(info.getName(), info.getBackPageUrl());

                        Logger.d(TAG, "pushLocalNotice():视频" + info.getName() + "下载完成");

                        downloadStopped(info, info.getDownloadState(), "下载完成");

                    } else {
                        // JS回调下载进度

                        if (sWebCallback != null) {

                            sWebCallback.callbackHandler(new Gson().toJson(info));

                        }

                    }

                    // Saved at each 10% step, including the finishing one.
                    sBaseDaoHelper.add(info);// 保存下载进度

                }

            }
        } finally {

            // Runs on normal end, on an exception, and on the early return after a stop.
            if (inputStream != null) inputStream.close();

            if (channelOut != null) channelOut.close();

            if (randomAccessFile != null) randomAccessFile.close();

        }

    }


    /**
     * 获取缓存视频模型
     *
     * @return 缓存视频模型列表
     */
    public static String getDownloadCacheJson(JsBridgeImpl jsBridge) {

        String cacheListJson = "{}";

        File[] listFiles = getCacheVideoDir().listFiles();

        // An empty or unlistable directory means no downloaded file exists, so every record is
        // dropped.
        if (listFiles == null || listFiles.length == 0) {

            sBaseDaoHelper.deleteAll();

        } else {

            // Maps file name to file so each record can be matched by its saveName.
            HashMap<String, File> checkUtils = new HashMap<>();

            List<DownloadInfo> downloadInfoList = sBaseDaoHelper.findAll();

            final List<File> deleteFiles = new ArrayList<>();

            final ArrayList<DownloadInfo> deleteInfo = new ArrayList<>();

            for (File file : listFiles) {

                checkUtils.put(file.getName(), file);

            }

            Iterator<DownloadInfo> iterator = downloadInfoList.iterator();

            while (iterator.hasNext()) {

                DownloadInfo info = iterator.next();

                File result = checkUtils.get(info.getSaveName());

                // A record without its file is left out of the result and queued for deletion from
                // storage.
                if (result == null) {

                    deleteInfo.add(info);

                    iterator.remove();

                } else if (info.getDownloadState() == 1) { //下载异常

                    // State 1: the partial file is deleted, but the record is kept and returned,
                    // so a later start restarts from 0.
                    deleteFiles.add(result);

                } else if (info.getDownloadState() == 2) { //正在下载

                    // State 2 with no live thread, for example after a restart, is reported as
                    // paused. The state is changed only in the returned JSON, not in storage. A
                    // live task instead gets a new listener for its callback name, and that
                    // listener becomes the shared one.
                    DownloadInfo downloadInfo = DownloadMultiTask.getInfo(info.getFileId());

                    if (downloadInfo == null) {

                        info.setDownloadState(DownState.PAUSE.getState());

                    } else {
                        // 回调接口改变,需要更新下载的回调.
                        sWebCallback = jsBridge.getBreakpointDownloadVideoCallback(downloadInfo.getCallback());

                    }

                } else if (info.getDownloadState() == 5) {

                    // State 5: the file and the record are both removed and left out of the
                    // result.
                    deleteFiles.add(result);

                    deleteInfo.add(info);

                    iterator.remove();

                }

            }

            // Built after the removals; records in states 3 and 4 pass through unchanged.
            cacheListJson = new Gson().toJson(downloadInfoList);

            if (deleteFiles.size() != 0 || deleteInfo.size() != 0) {

                // Cleanup runs after the JSON is built, so the result does not depend on it.
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        /*清理不存在的文件*/
                        sBaseDaoHelper.delete(deleteInfo.toArray(new DownloadInfo[]{}));

                        for (File deleteFile : deleteFiles) {

                            deleteFile.delete();

                        }

                    }
                });
            }

        }

        return cacheListJson;

    }

    /**
     * 获取文件的缓存目录
     *
     * @return 返回文件的缓存目录
     */
    public static File getCacheVideoDir() {

        return FileUtils.getBreakpointVideoDir();

    }

    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideDir(File dir, File file) {

        if (dir == null) return false;

        try {

            String base = dir.getCanonicalPath();

            // The trailing separator keeps a sibling such as /a/video2 from matching /a/video. The
            // directory itself does not match either.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;

            // Canonical paths resolve "..", ".", and symbolic links before the prefix test.
            return file.getCanonicalPath().startsWith(prefix);

        } catch (IOException e) {

            // A path that cannot be resolved is treated as outside.
            return false;

        }

    }

}
