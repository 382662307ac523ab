/*
 * Downloads a video URL into the app's video directory and loads first-frame thumbnails off the
 * main thread. downloadVideo maps the URL to a local file by its file name. An existing file is
 * returned at once; otherwise an asynchronous Retrofit call streams the body into the file and
 * reports through DownloadVideoListener. Each download gets a new task number, and its cancel flag
 * is kept in sCancelVessel. cancel() sets the flag for the latest number, and every task removes
 * its flag when it ends, whether it succeeds or fails.
 */
package com.fendazo.moments.video.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.fendazo.base.service.retrofit.RetrofitHttpService;
import com.fendazo.base.service.retrofit.download.ProgressHelper;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.contacts.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 视频下载工具类
 */
public class VideoDownloadUtils {

    private static final String TAG = VideoDownloadUtils.class.getName();

    /**
     * Each downloadVideo call triggers exactly one of these callbacks. When no path is available
     * or the file already exists, the callback fires synchronously, before downloadVideo returns.
     */
    public interface DownloadVideoListener {
        void onSuccess(File file);

        void onFailure(String msg);
    }

    /**
     * Counter for download tasks, starting at 0. Tasks are numbered from 1, so calling cancel()
     * before any download flags key 0, which no task reads.
     */
    private static int sTaskNumber = 0;
    /**
     * Maps a task number to its cancel flag, which starts false when the task begins.
     */
    private static SparseBooleanArray sCancelVessel = new SparseBooleanArray();

    /**
     * 取消下载
     */
    public static void cancel() {
        // This flags only the most recently started task. For example, with tasks 1 and 2 in
        // flight, only task 2 is marked.
        sCancelVessel.put(sTaskNumber, true);
    }

    /**
     * 获取视频缩略图
     */
    public static void getVideoThumbnail(final String path, final ImageView iv) {
        // The placeholder is shown immediately on the caller's thread and is replaced only if a
        // frame is decoded.
        iv.setImageResource(R.mipmap.global_pre_image);
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();

                try {
                    // This overload takes a URI with request headers, so a network URL works here
                    // as well as a local path; the header map is empty.
                    media.setDataSource(path, new HashMap<String, String>());
                    final Bitmap bitmap = media.getFrameAtTime();

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // If no frame was decoded, the placeholder stays in place.
                            if (null != bitmap) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the retriever whether extraction succeeded or threw.
                    try {
                        media.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static void downloadVideo(String url, final DownloadVideoListener videoListener) {

        final File path = getPath(url);
        if (null == path) {
            videoListener.onFailure("下载失败");
            Logger.e(TAG, "下载视频失败：创建目录错误");
            return;
        }

        // A file already on disk is reused without checking its contents. This is why failed
        // downloads delete their partial file.
        if (path.exists()) {
            videoListener.onSuccess(path);
            return;
        }

        // Pre-increment, so the first task is number 1 and sTaskNumber always holds the latest
        // task.
        final int taskNumber = ++sTaskNumber;
        sCancelVessel.put(taskNumber, false);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(RetrofitHttpService.BASE_URL);

        OkHttpClient.Builder builder = ProgressHelper.addProgress(null);
        Retrofit retrofit = retrofitBuilder.client(builder.build()).build();
        final RetrofitHttpService retrofitHttpService = retrofit.create(RetrofitHttpService.class);

        Call<ResponseBody> call = retrofitHttpService.downloadFile(url);
        // enqueue is asynchronous: downloadVideo returns before any bytes are written.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // For a non-successful HTTP response, Retrofit's body() is null. The resulting
                    // exception is caught below, which deletes the file and reports failure.
                    is = response.body().byteStream();
                    fos = new FileOutputStream(path);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // contentLength is -1 when the server does not declare a length.
                    Log.d("progress:", "下载完成，总共" + response.body().contentLength());
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    bis.close();
                    is.close();
                    // The cancel flag is checked only after the whole body has been written. A
                    // cancelled task therefore downloads fully, then deletes the file and reports
                    // failure.
                    if (sCancelVessel.get(taskNumber, false) && path.exists()) {
                        boolean delete = path.delete();
                        Logger.e(TAG, "取消下载，删除文件:" + (delete ? "success" : "failure"));
                        videoListener.onFailure("下载失败");
                    } else {
                        videoListener.onSuccess(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The partial file is removed so that a later call does not take it as
                    // complete through the exists() shortcut.
                    if (path.exists()) {
                        boolean delete = path.delete();
                        Logger.e(TAG, "下载视频失败，删除文件:" + (delete ? "success" : "failure"));
                    }
                    videoListener.onFailure("下载失败");
                } finally {
                    FileUtils.closeQuietly(fos);
                    FileUtils.closeQuietly(is);
                    // Drops this task's flag on every outcome so the array does not keep finished
                    // tasks.
                    sCancelVessel.delete(taskNumber);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (path.exists()) {
                    boolean delete = path.delete();
                    Logger.e(TAG, "下载视频失败，删除文件:" + (delete ? "success" : "failure"));
                }
                Logger.e(TAG, "下载视频失败：" + t.getMessage());
                videoListener.onFailure("下载失败");
                // Clears this task's cancel flag on the network-failure path, just as the finally
                // block does after a response.
                sCancelVessel.delete(taskNumber);
            }
        });
    }

    /**
     * Returns null when external storage is absent or the video directory is null. The name comes
     * only from the URL's file name, so two URLs ending in the same name share one file.
     */
    private static File getPath(String url) {
        File path = null;
        if (FileUtils.sdCradExist()) {
            File dir = FileUtils.getVideoDir();
            if (dir != null) {
                path = new File(dir, FileUtils.getFileNameFromPath(url));
            }
        }
        return path;
    }

}
