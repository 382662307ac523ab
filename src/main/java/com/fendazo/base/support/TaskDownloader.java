/*
 * Downloads one remote file into the app's download directory on a background thread and reports
 * progress and the result to an IDownloadHandler. doInBackground takes the remote path and an
 * optional override flag, derives a local file name from the path and refuses any name whose
 * resolved path lies outside the download directory. AppUtils.download does the transfer. Its
 * callback feeds progress into publishProgress and lets the transfer poll this task's cancelled
 * state. Cancellation deletes any returned file; otherwise the file, or null, goes to the handler.
 */
package com.fendazo.base.support;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * 资源下载任务
 */
public class TaskDownloader extends AsyncTask<Object, Integer, File> {
    /**
     * 日志标签
     */
    public static String LOG_TAG = TaskDownloader.class.getName();
    /**
     * 上下文信息
     */
    private Context context = null;
    /**
     * 下载结果响应模块
     */
    private IDownloadHandler downloadHandler;

    /**
     * 创建资源下载任务
     *
     * @param ctx             上下文信息
     * @param downloadHandler 资源下载响应
     */
    public TaskDownloader(Context ctx, IDownloadHandler downloadHandler) {
        this.context = ctx;
        this.downloadHandler = downloadHandler;
    }

    @Override
    protected File doInBackground(Object... params) {
        File ret = null;
        if (params != null && params.length > 0) {
            // String.valueOf turns a null first argument into the text "null" instead of failing.
            String remoteFilePath = String.valueOf(params[0]);
            boolean isOverride = false;
            if (params.length > 1) {
                // The second argument must be a Boolean; it is passed on as the override flag.
                isOverride = (Boolean) params[1];
            }

            String downloadFileName = null;
            try {
                // The name is taken after the last '/'. With no slash, lastIndexOf gives -1, so
                // the whole path is used. If decoding then fails, the undecoded name is kept. For
                // example, ".../a%20b.apk" becomes "a b.apk".
                downloadFileName = remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1);
                downloadFileName = URLDecoder.decode(downloadFileName, "UTF-8");
            } catch (Exception e) {
                Logger.e(LOG_TAG, "文件名处理失败。", e);
            }

            File downloadDir = new File(String.valueOf(FileUtils.getDownloadDir()));
            File targetFile = new File(FileUtils.getDownloadDir() + File.separator + downloadFileName);
            // Decoding can produce segments such as "..", so the target is checked after decoding
            // and before any download starts.
            if (!isInsideDir(downloadDir, targetFile)) {
                Logger.e(LOG_TAG, "文件路径超出下载目录。");
                return null;
            }
            ret = AppUtils.download(this.context, remoteFilePath, targetFile, isOverride, new TaskRunningCallback<Integer>() {
                @Override
                public void running(Integer progressVal) {
                    publishProgress(progressVal);
                }

                @Override
                public boolean isCancelled() {
                    return TaskDownloader.this.isCancelled();
                }
            });
        } else {
            Logger.e(LOG_TAG, "参数未设置。");
        }
        return ret;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator stops a sibling such as "/dl2/x" from passing as inside "/dl".
            // It also rejects a target that resolves to the directory itself, such as an empty
            // file name.
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled, so the handler
     * never gets onFinishDownload for a cancelled download.
     */
    @Override
    protected void onCancelled(File downloadFile) {
        super.onCancelled(downloadFile);
        if (downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
        }
        Toast.makeText(context, "您取消了下载。", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (downloadHandler != null) {
            int progressVal = 0;
            if (values != null && values.length > 0) {
                // Defaults to 0 when no progress value came with the update.
                progressVal = values[0];
            }
            downloadHandler.onDownloading(progressVal);
        }
    }

    @Override
    protected void onPostExecute(File downloadFile) {
        // The handler also receives null results, such as a rejected path or missing parameters.
        if (downloadHandler != null) {
            downloadHandler.onFinishDownload(downloadFile);
        }
    }
}
