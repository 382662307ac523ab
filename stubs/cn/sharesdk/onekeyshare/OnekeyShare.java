/*
 * Stand-in for ShareSDK's one-key share panel cn.sharesdk.onekeyshare.OnekeyShare. It keeps the
 * content set on it; show() opens a panel listing the platforms. When the user picks one, the
 * customize callback gets that platform and a copy of the content, the content counts as shared
 * (there is no share server here) and the listener's onComplete reports it with the shared
 * fields; closing the panel without a pick reports onCancel.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {
    /**
     * Platforms offered by the panel, in its order.
     */
    public static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", SinaWeibo.NAME};

    private final Platform.ShareParams content = new Platform.ShareParams();
    private boolean ssoDisabled;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        content.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        content.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        content.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        content.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        content.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        content.setUrl(url);
    }

    public void setSite(String site) {
        content.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        content.setSiteUrl(siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        final boolean[] picked = {false};
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = true;
                        share(new Platform(PLATFORMS[which]));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!picked[0] && callback != null) {
                            callback.onCancel(new Platform(null), Platform.ACTION_SHARE);
                        }
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(content.getTitle());
        params.setTitleUrl(content.getTitleUrl());
        params.setText(content.getText());
        params.setImageUrl(content.getImageUrl());
        params.setImagePath(content.getImagePath());
        params.setUrl(content.getUrl());
        params.setSite(content.getSite());
        params.setSiteUrl(content.getSiteUrl());
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        if (callback != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("title", params.getTitle());
            res.put("text", params.getText());
            res.put("url", params.getUrl());
            res.put("imageUrl", params.getImageUrl());
            res.put("imagePath", params.getImagePath());
            res.put("sso", !ssoDisabled);
            callback.onComplete(platform, Platform.ACTION_SHARE, res);
        }
    }
}
