/*
 * Decides from the server's Android version info whether to offer an upgrade, then prompts the
 * user. It downloads the new package through TaskDownloader and launches the package installer
 * when the download finishes. Callers run checkUpgrade and isShowUpgrade, then showUpgradeDialog.
 * Confirming opens a progress dialog that starts the download, and TaskDownloader reports back
 * through onDownloading and onFinishDownload. forceUpgrade selects the behaviour: 1 forces the
 * update, 0 allows cancelling or silencing the prompt for this version pair, and negative values
 * suppress the prompt.
 */
package com.dranenia.fybanks.support;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.support.IDownloadHandler;
import com.fendazo.base.support.TaskDownloader;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.contacts.R;

import java.io.File;

public class UpgradeManager implements IDownloadHandler {
    private static final String LOG_TAG = UpgradeManager.class.getName();

    private ServerConfigBean.DataBean.AndroidVersionInfoBean versionInfo;
    /**
     * Set true when the optional prompt is cancelled, when a download starts, or when a running
     * download is cancelled; read through getFinishUpgrade.
     */
    private boolean isFinishUpgrade =false;

    private BaseActivity activity;
    private TaskDownloader taskDownloader =null;

    private AlertDialog downloadDialog =null;
    private ProgressBar downloadProgressBar =null;

    /**
     * Filled in by checkUpgrade from the installed package.
     */
    private int appVersionCode =0;
    private String appVersionName="";

    public UpgradeManager(BaseActivity activity, ServerConfigBean.DataBean.AndroidVersionInfoBean versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
    }

    public boolean getFinishUpgrade(){
        return this.isFinishUpgrade;
    }

    public boolean checkUpgrade(){
        try {
            PackageInfo packageInfo= AppUtils.getPackageInfo(ApplicationContext.getContext());
            appVersionCode =packageInfo.versionCode;
            appVersionName =packageInfo.versionName;

            // The server's code is text. A non-numeric value throws, and the catch turns that into
            // false. For example, server "12" against installed 11 returns true.
            if (Integer.valueOf(versionInfo.getAndroidVersionCode()) > appVersionCode){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            Logger.e(LOG_TAG,"获取当前版本信息异常。"+e.getMessage());
        }

        return false;
    }

    public boolean isShowUpgrade(){
        boolean showUpgrade=true;
        int upgradeType=versionInfo.getForceUpgrade();
        // Any positive type is shown, but showUpgradeDialog builds a prompt only for types 1 and
        // 0.
        if (upgradeType>0){
            showUpgrade=true;
        }else if (upgradeType==0){
            String upgradeTipSwitch=SpUtils.getData("sp.upgrade.tip");
            if (!StringUtils.isEmpty(upgradeTipSwitch)){
                PackageInfo packageInfo = AppUtils.getPackageInfo(ApplicationContext.getContext());
                // The key is the installed code followed by the server code as text, for example
                // 11 and "12" give "1112". It matches what neutral() saves, so silencing lasts
                // only until either version changes.
                String currentVersionCode = packageInfo.versionCode+versionInfo.getAndroidVersionCode();
                if (upgradeTipSwitch.equals(currentVersionCode)){
                    showUpgrade=false;
                }
            }
        }else {
            showUpgrade=false;
        }

        return showUpgrade;
    }

    public void showUpgradeDialog(){
        final int upgradeType=versionInfo.getForceUpgrade();
        String versionName=versionInfo.getAndroidVersionName();
        String upgradeInfo=versionInfo.getAndroidUpInfo();
        String message="有新版本："+versionName+"\n"+upgradeInfo;
        if (upgradeType==1){
            // Only an update button label is passed for the forced type.
            DialogUtils.createAndShowDialog(activity, message, "更新", new DialogCallback() {
                @Override
                public void confirm() {
                    createDownloadDialog(upgradeType);
                }
            });

        }else if (upgradeType==0){
            DialogUtils.createAndShowDialog(activity, message, "更新", "取消", "不再提示", new DialogCallback() {
                @Override
                public void confirm() {
                    createDownloadDialog(upgradeType);
                }

                @Override
                public void cancel() {
                    isFinishUpgrade =true;
                }

                @Override
                public void neutral() {
                    PackageInfo packageInfo=AppUtils.getPackageInfo(ApplicationContext.getContext());
                    // Saves the same installed-plus-server key that isShowUpgrade compares
                    // against.
                    SpUtils.setData("sp.upgrade.tip",packageInfo.versionCode+versionInfo.getAndroidVersionCode());
                }
            });
        }
    }

    private void createDownloadDialog(int upgradeType){
        AlertDialog.Builder builder = DialogUtils.createDialog(activity, null, null,
                upgradeType==1?null:"取消", new DialogCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {
                        // The downloader exists once appUpgrade runs, right after this dialog is
                        // shown.
                        if(taskDownloader!=null){
                            taskDownloader.cancel(true);
                            isFinishUpgrade =true;
                        }
                    }
                });

        builder.setTitle("下载新版本："+versionInfo.getAndroidVersionName());

        View pbView= activity.getLayoutInflater().inflate(R.layout.layout_upgrade_progressbar,null);
        downloadProgressBar =(ProgressBar)pbView.findViewById(R.id.pb_upgrade_progress);
        builder.setView(pbView);

        // The dialog and progress bar are set up before appUpgrade starts the download, so
        // onDownloading never sees them unset.
        downloadDialog=builder.create();
        downloadDialog.show();

        //开始下载新版本的APP
        appUpgrade();
    }

    private void appUpgrade(){
        String lastVersionUrl=versionInfo.getAndroidUpUrl();
        Logger.i(LOG_TAG,"开始下载新版本："+lastVersionUrl);

        taskDownloader =new TaskDownloader(activity,this);
        taskDownloader.execute(lastVersionUrl, true);
        // Marked finished as soon as the download starts, not when it completes.
        isFinishUpgrade =true;
    }


    @Override
    public void onDownloading(int val) {
        // Values are treated as percentages; at 100 the progress dialog closes.
        downloadProgressBar.setProgress(val);
        if (val==100){
            downloadDialog.dismiss();
        }
    }

    @Override
    public void onFinishDownload(File downloadFile) {
        if (downloadFile!=null && downloadFile.exists()){
            Logger.i(LOG_TAG,"开始安装APP："+downloadFile.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the downloaded file with the package-archive MIME type so the installer
            // handles it, then finishes the activity.
            intent.setDataAndType(Uri.parse("file://" + downloadFile.getAbsolutePath()), "application/vnd.android.package-archive");
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
