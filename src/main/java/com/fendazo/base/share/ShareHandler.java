/*
 * Reads share settings, either as JSON or as a map, and opens the OnekeyShare panel for a webpage
 * or an image share. Setters return this so calls can be chained, and share() must come after
 * setShareArgs, because every step reads shareArgs. Before the panel opens, a customizer folds the
 * link into the text for Sina Weibo webpage shares. When a platform reports complete, error or
 * cancel, the shared listener shows a toast on the main thread. It then sends the original
 * arguments plus a result_code back as JSON through the optional webview callback.
 */
package com.fendazo.base.share;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.R;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享操作处理器
 *
 */
public class ShareHandler {

    /**
     * Tag used by the platform listener's log lines; share() logs with the class name directly.
     */
    private static String LOG_TAG = ShareHandler.class.getName();

    /**
     * Optional receiver of the JSON result; when it is null, share outcomes are only toasted and
     * logged.
     */
    private OnWebViewCallbackListener webViewCallbackListener = null;
    /**
     * Used for the app-name string, for saving a network image, and as the host of the share
     * panel.
     */
    private Activity activity;
    /**
     * Arguments read by share(), then copied into every result sent back through the webview
     * callback.
     */
    private Map<String, String> shareArgs;


    public ShareHandler(Activity activity) {
        WeakReference weakReference = new WeakReference(activity);
        this.activity = (Activity) weakReference.get();
    }

    /**
     * 设置JSBridge回调监听器
     *
     * @param webViewCallbackListener webview回调监听器
     * @return ShareHandler
     */
    public ShareHandler setWebViewCallbackListener(OnWebViewCallbackListener webViewCallbackListener) {
        this.webViewCallbackListener = webViewCallbackListener;
        return this;
    }

    /**
     * 设置分享参数(json)
     *
     * @param strShareArgs json参数
     * @return ShareHandler
     */
    public ShareHandler setShareArgs(String strShareArgs) {
        // fastjson parses the whole object into a map; values are read back as strings by share().
        this.shareArgs = JSON.parseObject(strShareArgs, Map.class);
        return this;
    }

    /**
     * 设置分享参数(map)
     *
     * @param mapShareArgs map参数
     * @return ShareHandler
     */
    public ShareHandler setShareArgs(Map<String, String> mapShareArgs) {
        this.shareArgs = mapShareArgs;
        return this;
    }

    /**
     * 执行分享
     */
    public void share() {
        // Any failure below, including unset shareArgs or a failed image save, lands in the catch
        // and becomes an error toast rather than a crash.
        try {
            String _shareType = shareArgs.get("shareType");
            //默认分享网页
            if (_shareType == null || _shareType.length() <= 0) {
                _shareType = "SHARE_WEBPAGE";
            }

            // A final copy so the anonymous customizer below can read the resolved type.
            final String shareType = _shareType;
            String shareUrl = shareArgs.get("shareUrl");
            String shareImageUrl = shareArgs.get("shareImageUrl");
            String shareTitle = shareArgs.get("shareTitle");
            String shareDesc = shareArgs.get("shareDesc");

            OnekeyShare oks = new OnekeyShare();
            // Only the webpage branch checks its parameters; SHARE_IMAGE needs just shareImageUrl,
            // and any other type reaches the panel with no content set.
            if ("SHARE_WEBPAGE".equals(shareType)) {
                // All four values must be present, though empty strings pass; one missing value
                // cancels the share with a toast and no callback is made.
                if (shareUrl == null || shareImageUrl == null
                        || shareTitle == null || shareDesc == null) {
                    MyToast.show("分享参数未设置。");
                    return;
                }

                // Stores the optional shareSnsCustom value under the key share.sns.custom; the
                // value may be null when the argument is absent.
                SpUtils.setData("share.sns.custom", shareArgs.get("shareSnsCustom"));
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                oks.setTitle(shareTitle);
                oks.setTitleUrl(shareUrl);
                oks.setText(shareDesc);
                oks.setImageUrl(shareImageUrl);
                oks.setUrl(shareUrl);
                oks.setSite(activity.getString(R.string.app_name));
                oks.setSiteUrl(shareUrl);

            } else if ("SHARE_IMAGE".equals(shareType)) {
                //保存图片到文件后再设置分享图片
                shareImageUrl = FileUtils.saveNetImage(activity, shareImageUrl);
                // Shares the locally saved file path, not the remote URL; title and text are left
                // unset for image shares.
                oks.setImagePath(shareImageUrl);
            }

            // Delivers complete, error and cancel events to the listener field below, which
            // reports back to the webview.
            oks.setCallback(this.platformActionListener);


            // 去自定义不同平台的字段内容
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    // Only Sina Weibo webpage shares are rewritten; every other platform keeps the
                    // fields set above.
                    if (SinaWeibo.NAME.equals(platform.getName()) && "SHARE_WEBPAGE".equals(shareType)) {
                        String text = paramsToShare.getTitle();
                        // This is a local copy read back from the params; it shadows the outer
                        // shareUrl.
                        String shareUrl = paramsToShare.getUrl();

                        String affix = " " + shareUrl;
                        // Keeps title plus link within 140 characters. For example, a 20-character
                        // link gives a 21-character affix and maxLen 119, so a 150-character title
                        // is cut to 119 and the result is exactly 140.
                        int maxLen = 140 - affix.length();
                        if (text.length() > maxLen) {
                            text = text.substring(0, maxLen);
                        }
                        text += affix;
                        paramsToShare.setText(text);
                        // With the URL cleared, the link reaches Weibo only inside the text.
                        paramsToShare.setUrl(null);
                    }
                }
            });

            // 启动分享GUI
            oks.show(activity);
        } catch (Throwable e) {
            Logger.e(ShareHandler.class.getName(), "分享出错。", e);
            MyToast.show("分享出错");
        }
    }

    /**
     * All three callbacks follow one pattern: log, toast on the main thread, then send shareArgs
     * plus a result_code to the webview listener. They differ only in the code: result_finish,
     * result_error or result_cancel.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> data) {

            Logger.i(LOG_TAG, "分享完成。" + platform.getName());

            //ui操作放入主线程
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MyToast.show("分享完成");
                }
            });

            // Results go into a new map so that adding result_code leaves shareArgs itself
            // untouched.
            Map<String, String> result = new HashMap();
            result.putAll(shareArgs);
            result.put("result_code", CommonEnum.ShareResultEnum.result_finish.getCode());

            String retParams = JSON.toJSONString(result);
            if (webViewCallbackListener != null) {
                webViewCallbackListener.callbackHandler(retParams);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            Logger.e(LOG_TAG, "分享失败。" + platform.getName(), t);

            //ui操作放入主线程
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MyToast.show("分享失败");
                }
            });

            // The error's Throwable is only logged; the webview receives just the error result
            // code.
            Map<String, String> result = new HashMap();
            result.putAll(shareArgs);
            result.put("result_code", CommonEnum.ShareResultEnum.result_error.getCode());

            String retParams = JSON.toJSONString(result);
            if (webViewCallbackListener != null) {
                webViewCallbackListener.callbackHandler(retParams);
            }

        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.i(LOG_TAG, "您取消了分享。" + platform.getName());

            //ui操作放入主线程
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MyToast.show("您取消了分享");
                }
            });

            // Cancel is reported to the webview like the other outcomes, with its own result code.
            Map<String, String> result = new HashMap();
            result.putAll(shareArgs);
            result.put("result_code", CommonEnum.ShareResultEnum.result_cancel.getCode());

            String retParams = JSON.toJSONString(result);
            if (webViewCallbackListener != null) {
                webViewCallbackListener.callbackHandler(retParams);
            }
        }
    };

    /**
     * Base for listeners that supply onClick; its callbackHandler is empty, so passing one to
     * setWebViewCallbackListener drops the share result JSON, and nothing in this class calls
     * onClick.
     */
    public static abstract class CustomerLogoClickListener implements OnWebViewCallbackListener {
        public abstract void onClick(String result);

        @Override
        public void callbackHandler(String result) {

        }
    }
}
