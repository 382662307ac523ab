/*
 * Connects web pages to native features. Each method takes one string from JavaScript, usually a
 * JSON object and sometimes just a callback name. It turns that string into native work: starting
 * activities, opening popup fragments, payment, sharing, QR codes, image and video downloads,
 * badge counts, step data or location. Results go back to the page by loading a
 * "javascript:name('...')" URL into the web view engine. setWebViewEngine must run first, because
 * most methods below use the engine and activity fields it sets. Results produced off the UI
 * thread are posted back through runOnUiThread or ThreadUtils.runOnMainThread before loadUrl is
 * called.
 */
package com.fendazo.base.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.http.HttpCallback;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.map.location.LocationHelper;
import com.fendazo.base.map.util.MapUtils;
import com.fendazo.base.pay.AppPayFactory;
import com.fendazo.base.pay.IPay;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBean;
import com.fendazo.base.service.retrofit.download.downloadbreakpoint.DownloadBreakpointManager;
import com.fendazo.base.share.ShareHandler;
import com.fendazo.base.sports.bean.PedometerDataBean;
import com.fendazo.base.sports.dao.PedometerDataDao;
import com.fendazo.base.support.NotifiManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.ui.PayFragment;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.ui.QrscanActivity;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.DateTimeUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.widget.CustomMutiImgDownLoadDialog;
import com.fendazo.base.widget.QrHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsBridgeImpl implements IJsBridge {

    /**
     * Logcat tag, the fully qualified class name.
     */
    private final String LOG_TAG = JsBridgeImpl.class.getName();
    /**
     * Host activity, taken from the engine in setWebViewEngine. It starts activities, runs code on
     * the UI thread and owns the fragment back stack used for popups.
     */
    protected BaseActivity context;
    protected SystemWebViewEngine webViewEngine;

    /**
     * Takes the activity from the engine, so the two fields always point at the same screen.
     * Calling it again replaces both.
     */
    @Override
    public void setWebViewEngine(SystemWebViewEngine webViewEngine) {
        this.webViewEngine = webViewEngine;
        this.context = webViewEngine.getContext();
    }

    @Override
    public void pay(final String args) {
        Logger.i(LOG_TAG, "打开了支付");
        try {
            // Rejects null, an empty string and the literal text "undefined", which is what a
            // JavaScript caller sends when it passes no value.
            if (args != null && args.length() > 0 && !"undefined".equals(args)) {
                Logger.d(LOG_TAG, args);
                final Map<String, Object> params = JSON.parseObject(args, Map.class);
                // The factory chooses the payment implementation from the parsed parameters. Its
                // result is handed to the page's global payCallBack function on the UI thread,
                // because loadUrl has to run there.
                IPay payInstance = AppPayFactory.createPay(context, new OnWebViewCallbackListener() {
                    @Override
                    public void callbackHandler(final String message) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webViewEngine.loadUrl("javascript:payCallBack('" + message + "')");
                            }
                        });
                    }
                }, params);

                // A null instance means no payment type matched the parameters. If init returns
                // false, pay() is skipped and nothing else is shown.
                if (payInstance == null) {
                    MyToast.show("不支持支付类型，请配置支付参数。");
                } else if (payInstance.init(params)) {
                    payInstance.pay();
                }
            } else {
                Logger.e(LOG_TAG, "参数传递失败。");
                MyToast.show("参数传递失败。");
            }
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "支付出错。", e);
            MyToast.show("支付出错。" + args);
        }
    }

    /**
     * Builds a page config from the url, title, showNavi, naviBg and naviMaskHeight keys,
     * converting each one with StringUtils. A null map gives an empty PageConfigBean, which scanQr
     * relies on.
     */
    private PageConfigBean getTargetPageConfig(Map<String, Object> params) {
        PageConfigBean targetPageConfig = new PageConfigBean();
        if (params != null) {
            targetPageConfig.setUrl(StringUtils.toString(params.get("url")));
            targetPageConfig.setTitle(StringUtils.toString(params.get("title")));
            targetPageConfig.setShowNavi(StringUtils.toBoolean(params.get("showNavi")));
            targetPageConfig.setNaviBg(StringUtils.toString(params.get("naviBg")));
            targetPageConfig.setNaviMaskHeight(StringUtils.toInt(params.get("naviMaskHeight")));
        }
        return targetPageConfig;
    }

    /**
     * Copies JSON values into intent extras by runtime type. Integer values go in with putInt and
     * Boolean values with putBoolean. Any other type, such as a nested object or list, is stored
     * as its string form. For example, {"type":1,"showNavi":true,"url":"a"} gives int type=1,
     * boolean showNavi=true and string url="a". Null values are skipped.
     */
    private Bundle getBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                Object val = params.get(key);
                if (val != null) {
                    if (val instanceof Integer) {
                        bundle.putInt(key, StringUtils.toInt(val));
                    } else if (val instanceof Boolean) {
                        bundle.putBoolean(key, StringUtils.toBoolean(val));
                    } else {
                        bundle.putString(key, StringUtils.toString(val));
                    }
                }
            }
        }
        return bundle;
    }

    @Override
    public void openPopupPayWindow(final String args) {
        // Parsed on the calling thread. Only the UI changes are posted to the UI thread.
        final Map<String, Object> params = JSON.parseObject(args, Map.class);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PageConfigBean targetPageConfig = getTargetPageConfig(params);
                // The "fy_pay" tag is how updatePopupPayWindow finds this popup again later.
                targetPageConfig.setPageTag("fy_pay");
                context.getFragmentBackStackManager().openWindow(targetPageConfig);
            }
        });
    }

    @Override
    public void updatePopupPayWindow(String args) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looks the popup up by the tag set in openPopupPayWindow. The args are ignored.
                // When no such popup is open the result is null and nothing happens.
                PayFragment payFragment = (PayFragment) context.getFragmentBackStackManager().getPopupWindow("fy_pay");
                if (payFragment != null) {
                    payFragment.setPayResult(CommonEnum.PayResultEnum.result_finish);
                }
            }
        });
    }

    @Override
    public void closePopupPayWindow(String args) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes whichever popup the back stack manager holds. The args are not read.
                context.getFragmentBackStackManager().closePopupWindow();
            }
        });
    }

    @Override
    public void share(final String args) {
        Logger.i(LOG_TAG, "打开了分享，参数：" + args);
        if (args != null && args.length() > 0 && !"undefined".equals(args)) {
            ShareHandler shareHandler = new ShareHandler(context)
                    .setWebViewCallbackListener(new OnWebViewCallbackListener() {
                        @Override
                        public void callbackHandler(final String message) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The share result is escaped with escapeJsString before it
                                    // goes between the single quotes of the shareCallback call.
                                    webViewEngine.loadUrl("javascript:shareCallback('" + StringUtils.escapeJsString(message) + "')");
                                }
                            });
                        }
                    });
            shareHandler.setShareArgs(args).share();
        } else {
            Logger.e(LOG_TAG, "参数传递失败。");
            MyToast.show("参数传递失败。" + args);
        }
    }

    /**
     * Does nothing, so a call from the page has no effect.
     */
    @Override
    public void checkUpgrade() {
    }

    @Override
    public void version(final String callback) {
        // The callback argument is used directly as the name of the JavaScript function that
        // receives the version name.
        final String versionName = AppUtils.getPackageInfo(webViewEngine.getContext()).versionName;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewEngine.loadUrl("javascript:" + callback + "('" + versionName + "')");
            }
        });
    }

    @Override
    public void openWindow(String args) {
        Logger.i(LOG_TAG, "打开新窗口，参数：" + args);
        Map<String, Object> params = JSON.parseObject(args, Map.class);
        // type 1 starts the activity registered under pageTag, with every parameter as an extra.
        // Any other type starts the tag's class, or PoplayerActivity when the tag has none, and
        // also passes a page config.
        int type = StringUtils.toInt(params.get("type"));
        String pageTag = StringUtils.toString(params.get("pageTag"));
        String url = StringUtils.toString(params.get("url"));
        // At least one of pageTag or url must be present, otherwise only a toast is shown.
        if (StringUtils.isEmpty(pageTag) && StringUtils.isEmpty(url)) {
            MyToast.show("参数未设置：tag|url不能同时为空。");
        } else {
            if (type == 1) {
                if (StringUtils.isEmpty(pageTag)) {
                    MyToast.show("参数未设置：tag不能同时为空。");
                } else {
                    // A tag with no registered class shows a toast and returns without starting
                    // anything.
                    String clazzName = PageConfigHelper.getClazzByTag(pageTag);
                    if (StringUtils.isEmpty(clazzName)) {
                        MyToast.show("页面未配置：" + pageTag);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), clazzName);
                    Bundle bundle = getBundle(params);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else {
                String clazzName = PageConfigHelper.getClazzByTag(pageTag);
                if (StringUtils.isEmpty(clazzName)) {
                    clazzName = PoplayerActivity.class.getName();
                }
                PageConfigBean targetPageConfig = null;
                // The pay page gets a config built directly from the url. Every other page takes
                // the config that PageConfigHelper matches for the url.
                if ("fy_pay".equals(pageTag)) {
                    targetPageConfig = new PageConfigBean();
                    targetPageConfig.setPageTag("fy_pay");
                    targetPageConfig.setUrl(url);
                } else {
                    targetPageConfig = PageConfigHelper.matchPageConfig(url);
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), clazzName);
                Bundle bundle = getBundle(params);
                // The "page.config" extra key is also used by scanQr and openMsgWindow for the
                // target screen's config.
                bundle.putSerializable("page.config", targetPageConfig);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void closeWindow(final String callback) {
        Logger.i(LOG_TAG, "关闭Popup窗口。" + callback);
        // Finishes the whole host activity. The callback is only logged.
        context.finish();
    }

    @Override
    public void createQr(final String args) {
        Logger.i(LOG_TAG, "创建二维码");
        // The whole body runs on the UI thread because it ends by showing a dialog.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (args != null && args.length() > 0 && !"undefined".equals(args)) {
                        Logger.i(LOG_TAG, args);
                        Map<String, Object> params = JSON.parseObject(args, Map.class);
                        String qrType = StringUtils.toString(params.get("qrType"));
                        String title = StringUtils.toString(params.get("title"));
                        // fastjson parses a nested object as a JSONObject, which implements Map,
                        // so this cast holds when "data" is a JSON object.
                        Map<String, Object> data = (Map<String, Object>) params.get("data");
                        // Only the "QR_TYPE_MY" type with a data object is handled. Other types,
                        // or an empty url, return without a toast.
                        if ("QR_TYPE_MY".equals(qrType) && data != null) {
                            String url = StringUtils.toString(data.get("url"));
                            // The avatar URL gets the "!SQ250" suffix through
                            // ImageUtils.formatImageUrl before it is passed to the QR encoder.
                            String avatar = ImageUtils.formatImageUrl(StringUtils.toString(data.get("avatar")), "!SQ250");
                            if (!StringUtils.isEmpty(url)) {
                                Bitmap bitmap = QrHelper.encodeQr(context, url, avatar);
                                QrHelper.showQrDlg(context, title, bitmap);
                            }
                        }
                    } else {
                        Logger.e(LOG_TAG, "参数传递失败。");
                        MyToast.show("参数传递失败。" + args);
                    }
                } catch (Throwable e) {
                    Logger.e(LOG_TAG, "二维码生成出错。", e);
                    MyToast.show("二维码生成出错。" + args);
                }
            }
        });
    }

    @Override
    public void scanQr(final String callback) {
        Logger.i(LOG_TAG, "扫描二维码");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PageConfigBean targetPageConfig = getTargetPageConfig(null);
                targetPageConfig.setTitle("二维码扫描");
                targetPageConfig.setPageTag("fy_qr");

                Intent intent = new Intent(context, QrscanActivity.class);
                Bundle bundle = new Bundle();
                // QrscanActivity receives the JavaScript callback name under "qrscan.callback" so
                // that it can report the scan result.
                bundle.putString("qrscan.callback", callback);
                PageConfigBean pageConfig;

                // The referrer tag comes from the active fragment's page config when a fragment is
                // active, and from the activity's own config otherwise.
                if (webViewEngine.getContext().getActiveFragment() != null){
                    pageConfig = webViewEngine.getContext().getActiveFragment().getPageConfig();
                    
                }else {
                    pageConfig = webViewEngine.getContext().getPageConfig();
                }
                bundle.putString("referrer.window.tag",pageConfig.getPageTag());
                bundle.putSerializable("page.config",targetPageConfig);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public void getDeviceInfo(final String callback) {
        Logger.i(LOG_TAG, "获取机器设备Id和包名。");
        // Device info is collected and serialised on the calling thread. Only loadUrl is posted to
        // the UI thread.
        Map<String, String> deviceInfo = AppUtils.collectDeviceInfo(context);
        final String strDeviceInfo = JSON.toJSONString(deviceInfo);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewEngine.loadUrl("javascript:" + callback + "('" + strDeviceInfo + "')");
            }
        });
    }

    @Override
    public void backPressed(String args) {
        Logger.i(LOG_TAG, "H5回退。");
        // The parsed map goes unchanged to the activity's backPressed, which decides how to go
        // back.
        final Map<String, String> params = JSON.parseObject(args, Map.class);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.backPressed(params);
            }
        });
    }

    @Override
    public void log(final String args) {
        if (args != null && args.length() > 0) {
            // new Handler() binds to the Looper of the calling thread, so the upload work is
            // queued on that thread rather than run inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> params = JSON.parseObject(args, Map.class);
                    Map<String, String> deviceInfo = AppUtils.collectDeviceInfo(ApplicationContext.getContext());
                    // Device info is merged into the page's log entry, and a device field with the
                    // same key as a page field overwrites it.
                    params.putAll(deviceInfo);

                    // Sends the entry to the "/log/js" endpoint on API_SERVER_URL. A success needs
                    // no further action.
                    HttpClient.asyncPost(Constants.API_SERVER_URL + "/log/js", params, new HttpCallback() {
                        @Override
                        public void onSuccess(String content) {
                        }

                        @Override
                        public void onFailure(String content, Exception e) {
                            // Upload failed: keep the entry in a local daily log file
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // One file name per day, js-<yyyy-MM-dd>.log, placed in the logs
                            // directory from FileUtils.
                            String time = formatter.format(new Date());
                            String fileName = String.format("js-%s.log", time);
                            File logFile = new File(FileUtils.getLogsDir() + File.separator + fileName);
                            AppUtils.write2File(JSON.toJSONString(params), logFile, true);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void downloadImage(final String args) {
        Logger.i(LOG_TAG, "下载图片保存到相册：" + args);
        Map<String, Object> parse = JSON.parseObject(args, Map.class);
        final Object imgFolder;
        Object type;
        List<String> imageUrls;
        // A missing "url" key throws on toString, and a non-array value fails in parseArray. Both
        // end here: the error is logged and nothing is downloaded.
        try {
             imgFolder = parse.get("imgFolder");
            type = parse.get("type");
            imageUrls = JSON.parseArray(parse.get("url").toString(), String.class);
        }catch (Exception e1){
            Logger.i(LOG_TAG,"下载名片参数解析异常");
            return;
        }
        final Object finalImgFolder;

        // There are three cases. "contract" saves into a new timestamped folder under picture/合发.
        // A missing or empty imgFolder saves each image straight to the gallery. Any other
        // imgFolder saves under picture/合发 after a containment check.
        if (type!= null && "contract".equals(type.toString())){// 保存合发协议
            finalImgFolder = "picture/合发/"+ DateTimeUtils.getTimeString(System.currentTimeMillis()) + "合发协议";
        }else if (imgFolder == null || TextUtils.isEmpty(imgFolder.toString())){ // 无需创建文件夹
            // Each URL gets its own background download and its own success or failure toast.
            // Three URLs therefore give three toasts, and they can arrive in any order.
            for (final String s : imageUrls) {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isSaveSuccess = ImageUtils.downloadImageToGallery(context.getApplicationContext(), s);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSaveSuccess) {
                                    MyToast.show("保存成功");
                                } else {
                                    MyToast.show("保存失败");
                                }
                            }
                        });
                    }
                });
            }
            return;
        }else {
            finalImgFolder = "picture/合发/"+parse.get("imgFolder");
            // Example: "a" gives "picture/合发/a", which is accepted. "../x" resolves to "picture/x"
            // and is rejected. "." resolves to the base folder itself and is also rejected,
            // because the check requires base plus a separator.
            if (!isInsideFolder("picture/合发", finalImgFolder.toString())) {
                Logger.i(LOG_TAG,"下载名片参数解析异常");
                return;
            }
        }

        final List<String> finalImageUrls = imageUrls;
        // The multi-image dialog is created in downloadContractImg, so it is started on the main
        // thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                downloadContractImg(finalImgFolder.toString(), finalImageUrls);
            }
        });

    }

    /**
     * Both paths are made canonical, which resolves ".." and "." segments, before the prefix test.
     * Adding the separator stops a sibling folder such as "picture/合发2" from matching. An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadContractImg(String imgFolder, final List<String> imageUrls) {

        Logger.i(LOG_TAG, "下载合同");

        // FileUtils.getTargetDir turns the relative folder name into the directory that will hold
        // every downloaded image.
        final File dirPath = FileUtils.getTargetDir(imgFolder);

        // The dialog is sized to the number of URLs. Cancelling it deletes the directory, stops
        // the ImageUtils batch and shows a toast.
        final CustomMutiImgDownLoadDialog dialog = new CustomMutiImgDownLoadDialog(context, imageUrls.size(), new CustomMutiImgDownLoadDialog.CancelListener() {
            @Override
            public void onCancel() {
                dirPath.delete();
                ImageUtils.cancelDownloadContract();
                MyToast.show("取消下载");
            }
        });
        dialog.show();
        ImageUtils.ImageDownloadListener listener = new ImageUtils.ImageDownloadListener() {
            @Override
            public void onDown(final int position, final int total) {
                Logger.d(LOG_TAG,"下载合同 " + "：position = " + position + " ,total = " + imageUrls.size());
                // Checked here and again after posting to the main thread, because the dialog can
                // be dismissed in between.
                if (dialog.isShowing()) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.onDownload(position, total);
                            // Success is declared when position reaches total. With three images,
                            // onDown(3, 3) switches the dialog to its finished state.
                            if (position == total && dialog.isShowing()) {
                                dialog.onSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // The directory is deleted on failure, and the dialog shows the failure only if it
                // is still on screen.
                dirPath.delete();
                if (dialog.isShowing()) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.onFailure();
                        }
                    });
                }
            }
        };
        ImageUtils.downloadImageContract(context.getApplicationContext(), dirPath, imageUrls, listener);

    }

    @Override
    public void openContactsWindow(String args) {
        final Map<String, Object> params = JSON.parseObject(args, Map.class);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "com.fendazo.contacts.ui.ContactsAndImActivity");
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);

                // Request code 101 identifies this launch when the result reaches the host
                // activity's onActivityResult. The bundle passed is empty.
                context.startActivityForResult(intent,101);
            }
        });
    }

    @Override
    public void openMsgWindow(String args) {
        try {
            final Map<String, Object> params = JSON.parseObject(args, Map.class);
            final PageConfigBean pageConfig = getTargetPageConfig(params);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.fendazo.contacts.ui.MessageActivity");
            Bundle bundle = new Bundle();
            // Five fields are copied explicitly with fixed keys. The counts are converted with
            // StringUtils.toInt.
            bundle.putString("appMsgUrl", StringUtils.toString(params.get("appMsgUrl")));
            bundle.putString("expressRouterMsgUrl", StringUtils.toString(params.get("expressRouterMsgUrl")));
            bundle.putString("loginUrl", StringUtils.toString(params.get("loginUrl")));
            bundle.putInt("appMsgCount",  StringUtils.toInt(params.get("appMsgCount")));
            bundle.putInt("expRouterMsgCount",  StringUtils.toInt(params.get("expRouterMsgCount")));
            bundle.putSerializable("page.config", pageConfig);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }catch (Exception ex) {
            Logger.d(LOG_TAG, "跳转消息窗口参数解析异常", ex);
        }
    }

    @Override
    public void openImMsgWindow(String args) {

        // The argument is a raw contact id, not JSON. It goes under "im_p2p_contact_id" along with
        // the fixed target tag "im_p2p_target".
        if (TextUtils.isEmpty(args)){
            MyToast.show("参数不能为空");
        }else {
            Intent i = new Intent();
            // FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already on top of the task
            // instead of stacking a second copy.
            i.setClassName(context.getPackageName(), "com.dranenia.fybanks.support.CallImActivity").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("target.window.tag", "im_p2p_target");
            bundle.putString("im_p2p_contact_id",args);
            i.putExtras(bundle);
            context.startActivity(i);
        }
    }

    @Override
    public void getBadgeCount(final String callback) {
        final int count = NotifiManager.getNotifis();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is passed as a bare number, unlike getImBadgeCountByMchId, which
                // quotes it as a string.
                webViewEngine.loadUrl("javascript:" + callback + "(" + count + ")");
            }
        });
    }

    @Override
    public void getImBadgeCountByMchId(String args) {
        // The args must be a JSON object holding both "mchId" and "callback".
        Map<String, String> params = JSON.parseObject(args, Map.class);
        String mchId = params.get("mchId");

        final int count = NotifiManager.getImNotifi(mchId);
        final String callback = params.get("callback");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewEngine.loadUrl("javascript:" + callback + "('" + count + "')");
            }
        });
    }

    @Override
    public void removeImBadgeByMchId(String args) {
        Map<String, String> params = JSON.parseObject(args, Map.class);
        final String mchId = params.get("mchId");
        // After the badges are removed, the callback receives the same mchId back, quoted.
        NotifiManager.removeImNotifis(mchId);
        final String callback = params.get("callback");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webViewEngine.loadUrl("javascript:" + callback + "('" + mchId + "')");
            }
        });
    }

    @Override
    public void removePushBadge(final String callback) {
        NotifiManager.removePushNotifis();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the push badges are cleared, the callback always receives the literal 0.
                webViewEngine.loadUrl("javascript:" + callback + "(0)");
            }
        });
    }

    @Override
    public void login(String args) {
        Map<String, Object> params = JSON.parseObject(args, Map.class);
        // Login and logout are not handled here. The parsed map goes to the engine's local view
        // listener under the event name "login" or "logout".
        webViewEngine.getLocalViewCallbackListener().callbackHandler("login", params);
    }

    @Override
    public void logout(String args) {
        Map<String, Object> params = JSON.parseObject(args, Map.class);
        webViewEngine.getLocalViewCallbackListener().callbackHandler("logout", params);
    }

    @Override
    public void getLocation(final String callback) {
        LocationHelper.getLocation(context, new OnWebViewCallbackListener() {
            @Override
            public void callbackHandler(final String message) {
                Logger.i(LOG_TAG, "定位结果：" + message);

                // The location result can arrive on any thread, so loadUrl is posted to the main
                // thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewEngine.loadUrl("javascript:" + callback + "('" + message + "')");
                    }
                });
            }
        });
    }

    @Override
    public void changeEnv(String args) {
        String appMainEntranceUrl = args;
        if (StringUtils.isEmpty(args)) {
            // An empty argument stores null under the key, which clears any saved entrance URL.
            appMainEntranceUrl = null;
        } else {
            // Only an address on one of the app's servers (the configured one or its backup) may
            // become the entrance; any other address leaves it as it is.
            try {
                String host = new URL(args).getHost();
                if (!host.equals(new URL(Constants.API_SERVER_URL).getHost()) && !host.equals(new URL(Constants.API_SERVER_URL_BAK).getHost())) {
                    return;
                }
            } catch (MalformedURLException e) {
                return;
            }
        }
        // Only a value that passed the host check, or the cleared null, reaches this line.
        SpUtils.setData("sp.app.entrance.url.main", appMainEntranceUrl);
    }

    @Override
    public void getFileDownloadStatus(String args) {
        Logger.i(LOG_TAG, "getFileDownloadStatus：获取本地断点下载视频信息" + args);
        // Here args is only logged. The cached download state is read as JSON and sent through a
        // callback built from args used as the callback name.
        String downloadCacheJson = DownloadBreakpointManager.getDownloadCacheJson(this);
        getBreakpointDownloadVideoCallback(args).callbackHandler(downloadCacheJson);
    }

    @Override
    public void startBreakpointDownload(String args) {
        Logger.i(LOG_TAG, "：js调用下载任务");
        // Gson maps the JSON onto DownloadBean. The bean's own callback field names the JavaScript
        // function that receives progress.
        DownloadBean downloadBean = new Gson().fromJson(args, DownloadBean.class);
        DownloadBreakpointManager.start(context, getBreakpointDownloadVideoCallback(downloadBean.getCallback()), downloadBean);

    }

    @Override
    public void deleteDownloadTask(String args) {
        Logger.i(LOG_TAG, "deleteDownloadTask：删除下载任务");
        DownloadBean downloadBean = new Gson().fromJson(args, DownloadBean.class);
        DownloadBreakpointManager.delete(getBreakpointDownloadVideoCallback(downloadBean.getCallback()), downloadBean);
    }

    @Override
    public void playLocalVideo(String args) {
        Logger.i(LOG_TAG, "playLocalVideo：播放下载完成的直播回放");
        DownloadBean downloadBean = new Gson().fromJson(args, DownloadBean.class);
        DownloadBreakpointManager.playVideo(context,downloadBean);
    }

    @Override
    public void pauseDownloadTask(String args) {
        Logger.i(LOG_TAG, "pauseDownloadTask：暂停下载任务");
        DownloadBean downloadBean = new Gson().fromJson(args, DownloadBean.class);
        DownloadBreakpointManager.stop(getBreakpointDownloadVideoCallback(downloadBean.getCallback()), downloadBean);
    }

    /**
     * Used by all four callback-taking download methods. Each message is escaped and delivered on
     * the main thread to the named JavaScript function.
     */
    public OnWebViewCallbackListener getBreakpointDownloadVideoCallback(final String callback) {
        return new OnWebViewCallbackListener() {
            @Override
            public void callbackHandler(final String message) {
                Logger.i(LOG_TAG, "断点下载信息：" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewEngine.loadUrl("javascript:" + callback + "('" + StringUtils.escapeJsString(message) + "')");
                    }
                });

            }
        };
    }

    @Override
    public void pedometerData(final String args) {
        if (!StringUtils.isEmpty(args)) {
            // The database query and the JSON building also run on the main thread. Only the final
            // loadUrl is posted a second time.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    Map<String, String> m = gson.fromJson(args, Map.class);
                    final String callback = m.get("callback");
                    final String startDate = m.get("startDate");
                    String endDate = m.get("endDate");

                    PedometerDataDao pedometerDataDao = new PedometerDataDao(context);
                    // The startDate and endDate strings are passed to the DAO as they are. A null
                    // list is only logged, and the page receives "[]".
                    List<PedometerDataBean> l = pedometerDataDao.findPedometerList(startDate, endDate);
                    List<Map<String, String>> ret = new ArrayList<>();
                    if (l == null) {
                        Logger.i(LOG_TAG, String.format("查询运动数据不存在，从【%s】到【%s】", startDate, endDate));
                    } else {
                        for (PedometerDataBean bean : l) {
                            Map<String, String> map = new HashMap<>();
                            map.put("date", bean.getSportsDate());
                            // Steps are sent as strings. Two rows give a message like
                            // [{"date":"…","steps":"1200"},{"date":"…","steps":"800"}].
                            map.put("steps", bean.getSportsStep() + "");
                            ret.add(map);
                        }
                    }

                    final String message = gson.toJson(ret);

                    Logger.i(LOG_TAG,
                            "运动数据信息：" + message);

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            webViewEngine.loadUrl("javascript:" + callback + "('" + message + "')");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void openExternalMap(String args) {
        // The raw args string goes straight to MapUtils, which chooses and opens the external map
        // app.
        MapUtils.CallExternalMap(context,args);
    }

    @Override
    public void openVideoHomeWindow(String args) {
        // The args are ignored. The video home screen opens with an empty bundle.
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),"com.fendazo.app.onair.ui.VideoHomeActivity");
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
