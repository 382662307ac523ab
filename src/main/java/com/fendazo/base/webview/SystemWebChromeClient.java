/*
 * Adapts the WebView's chrome callbacks to the engine. It swaps the WebView for a full-screen
 * custom view, forcing landscape, and restores the WebView and portrait when that view is hidden.
 * It asks the user before granting a page's permission requests and sends both file-chooser entry
 * points to webViewEngine.openFileChooser. The custom view and its callback are the only changing
 * state. The context is cast to Activity for orientation changes, so the WebView must be built
 * with an Activity context.
 */
package com.fendazo.base.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fendazo.base.util.Logger;

/**
 * 封装WebChromeClient方法
 */
public class SystemWebChromeClient extends WebChromeClient {

    private static final String LOG_TAG = SystemWebChromeClient.class.getName();

    /**
     * Its WebView must already exist when this client is built, because the constructor reads the
     * context from it.
     */
    protected final SystemWebViewEngine webViewEngine;
    protected Context context;
    /**
     * Non-null only while a custom view is shown, and doubles as the flag that rejects a second
     * show.
     */
    protected View mCustomView = null;                      //视频播放View
    protected CustomViewCallback mCustomViewCallback = null;//视频播放回调
    protected SystemDialogHelper dialogHelper;              //WebView自带弹窗

    public SystemWebChromeClient(SystemWebViewEngine webViewEngine) {
        //初始化
        this.webViewEngine = webViewEngine;
        this.context = webViewEngine.getSystemWebView().getContext();
        this.dialogHelper = new SystemDialogHelper(this.context);
    }

    /**
     * 全屏显示自定义View，如视频播放
     *
     * @param view
     * @param callback
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        //已有全屏View时直接关闭新的
        if (this.mCustomView != null) {
            // The rejected view is dismissed through its own callback so its caller is answered,
            // while the first view stays on screen.
            callback.onCustomViewHidden();
            return;
        }

        //初始化数据
        this.mCustomView = view;
        this.mCustomViewCallback = callback;
        // The WebView is hidden and the custom view is added to the engine's container, so the two
        // share that space instead of overlapping.
        this.webViewEngine.getSystemWebView().setVisibility(View.GONE);     //隐藏WebView
        this.webViewEngine.getViewContainer().addView(view);                 //添加播放View
        ((Activity) context).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 关闭全屏显示
     */
    @Override
    public void onHideCustomView() {
        // A hide with nothing shown does nothing, so repeated hides are harmless.
        if (mCustomView != null) {
            webViewEngine.getViewContainer().removeView(this.mCustomView);  //移除播放View
            this.mCustomView = null;
            this.webViewEngine.getSystemWebView().setVisibility(View.VISIBLE);//显示WebView
            // The callback reference is not cleared; it is simply replaced on the next show.
            this.mCustomViewCallback.onCustomViewHidden();
            //恢复竖屏
            ((Activity) context).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 经用户确认后允许JS的调用权限
     *
     * @param request
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(final PermissionRequest request) {
        // The same array is displayed and granted, so choosing allow grants every resource the
        // page asked for at once.
        final String[] resources = request.getResources();
        // The dialog cannot be cancelled, so the request is always answered by grant or deny.
        new AlertDialog.Builder(context)
                .setMessage(request.getOrigin() + " 请求使用：" + TextUtils.join(", ", resources))
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(resources);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .show();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Defaults the accept type to any MIME type, then falls through to the three-argument
        // form.
        this.openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // A null capture means no capture mode is requested.
        this.openFileChooser(uploadMsg, acceptType, null);
    }

    /**
     * 交给引擎打开文件选择器
     *
     * @param uploadMsg
     * @param acceptType
     * @param capture    是否Camera照相
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Logger.d(LOG_TAG, "openFileChooser(ValueCallback,String,String),Ver:" + android.os.Build.VERSION.SDK_INT);

        // Catches Throwable so any engine failure still answers uploadMsg with null, letting the
        // page open a chooser again.
        try {
            //选择文件
            this.webViewEngine.openFileChooser(uploadMsg, acceptType, capture);
        } catch (Throwable e) {
            Logger.e(LOG_TAG, "", e);
            if (uploadMsg != null) {
                uploadMsg.onReceiveValue(null);
            }
        }
    }

    /**
     * 5.0及以上调用文件选择器
     *
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(
            WebView webView, final ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        String acceptTypes[] = fileChooserParams.getAcceptTypes();
        String acceptType = "";
        for (int i = 0; i < acceptTypes.length; i++) {
            if (acceptTypes[i] != null && acceptTypes[i].length() != 0) {
                acceptType += acceptTypes[i] + ";";
            }
        }
        if (acceptType.length() == 0) {
            acceptType = "*/*";
        }

        /**
         *  打开文件管理器返回的ValueCallback
         *  Android5.0 返回格式为ValueCallback<Uri[]>
         *  之前的版本返回ValueCallback<Uri>
         */
        //获取文件(文件路径)
        ValueCallback<Uri> filePathCallback5 = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                // A null Uri stays a null array, which tells the WebView no file was picked.
                Uri[] result = null;
                if (value != null) {
                    //文件路径转成Uri[]的形式
                    result = new Uri[]{value};
                }
                filePathCallback.onReceiveValue(result);
            }
        };
        // Always asks for "filesystem" capture, whatever the page's chooser parameters say.
        // Returning true means this client owns filePathCallback and must call it, which the
        // adapter or the catch above does.
        openFileChooser(filePathCallback5, acceptType, "filesystem");
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The engine sees the progress before the base class handles it.
        webViewEngine.progressChanged(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 销毁弹窗页面
     */
    public void destroyLastDialog() {
        // Only the helper's last dialog is removed; the helper itself stays usable.
        dialogHelper.destroyLastDialog();
    }

}
