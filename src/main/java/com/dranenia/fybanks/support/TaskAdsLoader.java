/*
 * Downloads, in the background, each ad picture passed to execute() into the ad directory and
 * stores the ad's link in preferences. It then deletes every file in that directory that is not
 * one of the files just downloaded. The activity is used as the download context.
 */
package com.dranenia.fybanks.support;

import android.app.Activity;
import android.os.AsyncTask;

import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.support.TaskFinishCallback;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskAdsLoader extends AsyncTask<ServerConfigBean.DataBean.GuideBean,String,Boolean> {
    protected static String LOG_TAG = TaskAdsLoader.class.getName();

    private Activity activity =null;
    private TaskFinishCallback<Map> taskFinishCallback=null;

    public TaskAdsLoader(Activity activity, TaskFinishCallback<Map> taskFinishCallback){
        this.activity=activity;
        this.taskFinishCallback =taskFinishCallback;
    }

    @Override
    protected Boolean doInBackground(ServerConfigBean.DataBean.GuideBean... ads) {
        boolean isSuccess=true;
        if (ads!= null && ads.length>0){
            List<File> serverFiles=new ArrayList<>();
            for (ServerConfigBean.DataBean.GuideBean ad : ads) {
                String fileName= FileUtils.getFileName(ad.getPicUrl());
                File file=new File(FileUtils.getAdDir()+ File.separator+fileName);
                file=AppUtils.download(activity,ad.getPicUrl(),file,false,null);
                // Every iteration writes the same key, so after the loop only the last ad's link
                // remains stored.
                SpUtils.setData("sp.ad.link",ad.getPicLink());
                // The File returned by download is what gets kept, and File.equals compares paths,
                // so the cleanup below keeps exactly these paths.
                serverFiles.add(file);
            }

            //删除引导页目录中，无用的文件
            File dirAds = FileUtils.getAdDir();
            if (dirAds==null){
                Logger.e(LOG_TAG,"创建Ad目录失败");
            }else {
                File[] localeFiles = dirAds.listFiles();
                if (localeFiles != null && localeFiles.length > 0) {
                    for (File localeFile : localeFiles) {
                        // A local file survives only if an equal path is in serverFiles; older ads
                        // left in the directory are deleted.
                        if (!serverFiles.contains(localeFile)) {
                            localeFile.delete();
                        }
                    }
                }
            }


        }

        // isSuccess is never set to false, so the result is true whether or not any download
        // worked.
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(Boolean value) {
    }
}
