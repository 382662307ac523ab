/*
 * Loads the app's server configuration by posting device info to "/index/getIndexUrl" on up to
 * four base URLs in turn: the stored main entrance, the stored standby entrance,
 * Constants.API_SERVER_URL, then Constants.API_SERVER_URL_BAK. The first reply that parses to a
 * bean with data wins, and its base URL becomes Constants.API_SERVER_URL. doInBackground records
 * in fields whether the network was missing or any host resolved. onPostExecute then picks one
 * outcome: hand the configuration to the callback, show a no-network or timeout dialog, or open a
 * page to download a new version.
 */
package com.dranenia.fybanks.support;

import android.os.AsyncTask;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.support.TaskFinishCallback;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class TaskMainLoader extends AsyncTask<String,String,Boolean> {
    protected static String LOG_TAG = TaskMainLoader.class.getName();

    /**
     * Overwritten by every parsed reply, including replies without data; onPostExecute passes it
     * on only when the result is true.
     */
    private ServerConfigBean serverConfig =new ServerConfigBean();
    private BaseActivity activity =null;
    private TaskFinishCallback<Map> taskFinishCallback=null;
    /**
     * True only when every request failed but at least one of the four hosts resolved by DNS.
     */
    private boolean isTimeout=false;
    private boolean isNetworkAvailable =true;

    public TaskMainLoader(BaseActivity activity, TaskFinishCallback<Map> taskFinishCallback){
        this.activity=activity;
        this.taskFinishCallback =taskFinishCallback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // This early return leaves isTimeout false, so onPostExecute shows the no-network dialog.
        if (!HttpClient.isNetworkAvailable()){
            isNetworkAvailable =false;
            return false;
        }

        boolean isSuccess=false;

        //①传入的主入口地址
        String appMainEntrance=null;
        if (!isSuccess){
            appMainEntrance=SpUtils.getData("sp.app.entrance.url.main");
            Logger.i(LOG_TAG,"主入口地址："+appMainEntrance);
            if (!StringUtils.isEmpty(appMainEntrance)){
                isSuccess=sendMainRequest(appMainEntrance+"/index/getIndexUrl");
                // A working stored entrance becomes the base URL for later API calls.
                if (isSuccess)Constants.API_SERVER_URL=appMainEntrance;
            }
        }
        //②传入的备用入口地址
        String appStandbyEntrance=null;
        if (!isSuccess){
            appStandbyEntrance=SpUtils.getData("sp.app.entrance.url.standby");
            Logger.i(LOG_TAG,"备用入口地址："+appStandbyEntrance);
            if (!StringUtils.isEmpty(appStandbyEntrance)){
                isSuccess=sendMainRequest(appStandbyEntrance+"/index/getIndexUrl");
                if (isSuccess)Constants.API_SERVER_URL=appStandbyEntrance;
            }
        }

        //③配置的入口地址
        if (!isSuccess) {
            Logger.i(LOG_TAG,"主入口地址："+Constants.API_SERVER_URL+"/index/getIndexUrl");
            // No assignment is needed on success, because this request already used the current
            // base URL.
            isSuccess = sendMainRequest(Constants.API_SERVER_URL+"/index/getIndexUrl");
        }

        //④配置的备用地址
        if (!isSuccess && !StringUtils.isEmpty(Constants.API_SERVER_URL_BAK)) {
            Logger.i(LOG_TAG,"备用入口地址："+Constants.API_SERVER_URL_BAK+"/index/getIndexUrl");
            isSuccess = sendMainRequest(Constants.API_SERVER_URL_BAK+"/index/getIndexUrl");
            if(isSuccess)Constants.API_SERVER_URL=Constants.API_SERVER_URL_BAK;
        }

        //⑤四个地址都不可用时，若有地址能解析域名，则视为网络超时
        if (!isSuccess){
            // The || chain stops at the first host that resolves; for example, if the main
            // entrance is empty and the standby resolves, the two constants are never looked up.
            isTimeout=(checkDNS(appMainEntrance) || checkDNS(appStandbyEntrance) ||
                    checkDNS(Constants.API_SERVER_URL) || checkDNS(Constants.API_SERVER_URL_BAK));
        }

        return isSuccess;
    }

    /**
     * Returns true only if the text parses as a URL and its host resolves; an empty value, a
     * malformed URL or a failed lookup all yield false.
     */
    private boolean checkDNS(String dnsUrl){
        if (!StringUtils.isEmpty(dnsUrl)){
            try {
                InetAddress.getByName(new URL(dnsUrl).getHost());
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Makes at most two attempts. After a failed first try timeCount is 1, so progress is
     * published and the loop pauses 500 ms. After a failed second try it is 2, so it publishes and
     * pauses once more, then the while condition ends the loop and false is returned.
     */
    private boolean sendMainRequest(String url){
        if (StringUtils.isEmpty(url))return false;

        boolean isSuccess = false;
        int timeCount = 0;
        //设备信息
        Map<String, String> deviceInfo = AppUtils.collectDeviceInfo(activity);
        deviceInfo.put("sid", SpUtils.getSid());

        // isCancelled() stops further attempts once the task has been cancelled.
        while (timeCount < 2 && !isCancelled()) {
            try {
                ResponseBody body = HttpClient.syncPost(url, deviceInfo);
                if (body != null) {
                    String content = body.string();
                    if (!StringUtils.isEmpty(content)) {
                        Logger.i(LOG_TAG,"加载成功："+content);

                        Gson gson = new Gson();
                        serverConfig = gson.fromJson(content, ServerConfigBean.class);
                        // A reply that parses but has null data counts as a failed attempt and is
                        // retried.
                        if (serverConfig.getData()!=null)isSuccess=true;
                    }
                }

            } catch (Exception e) {
                // Network, read and JSON errors also count as a failed attempt and fall through to
                // the retry.
                isSuccess=false;
                Logger.e(LOG_TAG,"加载内容失败",e);
            }

            timeCount++;
            if (isSuccess || timeCount>2) {
                return isSuccess;
            } else {
                publishProgress("0",String.valueOf(timeCount));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }

        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (values!=null && values.length>0){
            String val=values[0];
            if ("0".equals(val)){
                // Progress arrives as ("0", attempts so far); the count is read but nothing uses
                // it.
                String timeCount=values[1];
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean value) {
        if (value){
            // onPostExecute already runs on the UI thread, so the callback runs right away.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String,Object> params=new HashMap<>();
                    // The callback finds the configuration under the key "server.api.config".
                    params.put("server.api.config", serverConfig);
                    taskFinishCallback.finish(params);
                }
            });

        }else {
            // The no-network check comes before the timeout check, so it wins if both could apply.
            if (!isNetworkAvailable){
                DialogUtils.createAndShowDialog(activity, "没有连接网络，请先开启网络。", "确定", null, new DialogCallback() {
                    @Override
                    public void confirm() {
                        activity.finish();
                    }
                });

            }else if (isTimeout){
                DialogUtils.createAndShowDialog(activity, "网络连接超时，稍后再试。", "确定", null, new DialogCallback() {
                    @Override
                    public void confirm() {
                        activity.finish();
                    }
                });

            }else {
                // Reached when the network is up but no host resolved, and none gave a usable
                // reply; the user is sent to an external page to download the app.
                String newVersionUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.dorrobex.YOUR_APP_ID";
                PageConfigBean targetPageConfig = new PageConfigBean();
                targetPageConfig.setUrl(newVersionUrl);
                targetPageConfig.setPageTag("fy_external_domain");
                targetPageConfig.setTitle("下载新版本APP");
                activity.getFragmentBackStackManager().openWindow(targetPageConfig);
                MyToast.show("请下载最新版本");
            }
        }
    }

}
