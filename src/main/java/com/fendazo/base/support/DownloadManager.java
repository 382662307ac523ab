/*
 * Runs a file download behind a modal progress dialog and hands the finished file's absolute path
 * to a TaskFinishCallback. downloadFile builds the dialog, then starts a TaskDownloader with this
 * object as its IDownloadHandler. TaskDownloader reports back through onDownloading and
 * onFinishDownload. setOverride only affects downloads started after it is called, since the flag
 * is read when execute runs.
 */
package com.fendazo.base.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.fendazo.base.R;
import com.fendazo.base.util.DialogUtils;

import java.io.File;

public class DownloadManager implements IDownloadHandler {

    private final static String LOG_TAG = DownloadManager.class.getName();

    private Activity activity = null;
    private TaskFinishCallback taskFinishCallback = null;
    /**
     * Passed to the downloader with the path; true by default.
     */
    private boolean isOverride = true;

    private TaskDownloader taskDownloader = null;
    private AlertDialog downloadDialog = null;
    private ProgressBar downloadProgressBar = null;

    public DownloadManager(Activity activity, TaskFinishCallback taskFinishCallback) {
        this.activity = activity;
        this.taskFinishCallback = taskFinishCallback;
    }

    public void downloadFile(String filePath) {
        taskDownloader = new TaskDownloader(activity, this);
        AlertDialog.Builder builder = DialogUtils.createDialog(activity, "文件下载中", null, "取消", new DialogCallback() {
            @Override
            public void confirm() {}

            @Override
            public void cancel() {
                // Reads the field when the button is clicked, so it cancels whichever downloader
                // the field holds at that moment, which is the one executed below.
                taskDownloader.cancel(true);
            }
        });
        View pbView = activity.getLayoutInflater().inflate(R.layout.layout_upgrade_progressbar, null);
        downloadProgressBar = (ProgressBar) pbView.findViewById(R.id.pb_upgrade_progress);
        builder.setView(pbView);
        downloadDialog = builder.create();
        downloadDialog.show();

        taskDownloader = new TaskDownloader(activity, this);
        taskDownloader.execute(filePath, isOverride);
    }

    @Override
    public void onDownloading(int progress) {
        downloadProgressBar.setProgress(progress);
        // The dialog closes only on exactly 100; the result callback arrives separately through
        // onFinishDownload.
        if(progress == 100) {
            downloadDialog.dismiss();
        }
    }

    @Override
    public void onFinishDownload(File downloadFile) {
        // A null or missing file ends silently without calling the callback.
        if(downloadFile != null && downloadFile.exists()) {
            String path = downloadFile.getAbsolutePath();
            if(taskFinishCallback != null) {
                taskFinishCallback.finish(path);
            }
        }
    }

    public void setOverride(boolean override) {
        isOverride = override;
    }
}
