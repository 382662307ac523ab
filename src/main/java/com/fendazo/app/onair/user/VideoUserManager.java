/*
 * Offers static entry points for the user's video actions: favorites, history and comment
 * requests, appointments, red packets, sharing, and opening the history, favorite and cache
 * screens. Most of them go ahead only when the inherited powerfulCheckSignStatus returns true for
 * the given context. The batched like post uses isSign instead, and the delete and red-packet-info
 * calls have no check at all. Each request builds a new VideoUserRequest, and results come back
 * through the listener passed in.
 */
package com.fendazo.app.onair.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fendazo.app.onair.bean.VideoAppointmentBean;
import com.fendazo.app.onair.bean.VideoCommentLikePostBean;
import com.fendazo.app.onair.bean.VideoCommentPostBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoRedPacketBean;
import com.fendazo.app.onair.ui.VideoCacheActivity;
import com.fendazo.app.onair.ui.VideoFavoriteActivity;
import com.fendazo.app.onair.ui.VideoHistoryActivity;
import com.fendazo.app.onair.user.userservice.IVideoAppointmentApi;
import com.fendazo.app.onair.user.userservice.IVideoCommentApi;
import com.fendazo.app.onair.user.userservice.IVideoDeleteHistoryApi;
import com.fendazo.app.onair.user.userservice.IVideoFavoriteApi;
import com.fendazo.app.onair.user.userservice.IVideoRedPacketApi;
import com.fendazo.app.onair.user.userservice.VideoUserRequest;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.share.ShareHandler;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.user.UserBaseManager;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class VideoUserManager extends UserBaseManager {

    public static void putVideoFavorite(Context context, Map<String, String> params, final IVideoFavoriteApi videoFavoriteApi) {
        if (powerfulCheckSignStatus(context, null)) {
            VideoUserRequest request = new VideoUserRequest();
            request.putVideoFavorite(params, videoFavoriteApi);
        }
    }

    /**
     * No sign-in check here. The list item goes along with the request, and the delete callback
     * carries a ListBean.
     */
    public static void postVideoFavoriteDelete(String vno, VideoListBean.DataBean.ListBean listBean, final IVideoFavoriteApi videoFavoriteApi) {
        VideoUserRequest request = new VideoUserRequest();
        request.postVideoFavoriteDelete(vno, listBean, videoFavoriteApi);
    }

    public static void postVideoHistoryDelete(String vno, VideoListBean.DataBean.ListBean listBean, final IVideoDeleteHistoryApi deleteHistoryApi) {
        VideoUserRequest request = new VideoUserRequest();
        request.postVideoHistoryDelete(vno, listBean, deleteHistoryApi);
    }

    public static void putVideoComment(Context context, VideoCommentPostBean videoCommentPostBean, final IVideoCommentApi videoCommentApi) {
        if (powerfulCheckSignStatus(context, null)) {
            VideoUserRequest request = new VideoUserRequest();
            request.putVideoComment(videoCommentPostBean, videoCommentApi);
        }
    }

    /**
     * Called from VideoLikeManager's background thread, where no Context is at hand, so it uses
     * isSign. When the user is not signed in, it does nothing.
     */
    public static void postDelayedCommentLikes(VideoCommentLikePostBean videoCommentLikePostBean) {
        if (isSign()) {
            VideoUserRequest request = new VideoUserRequest();
            request.postVideoCommentLikes(videoCommentLikePostBean);
        }
    }

    public static void putVideoAppointment(Context context, @NonNull VideoAppointmentBean videoAppointmentBean, @NonNull IVideoAppointmentApi appointmentApi) {
        if (powerfulCheckSignStatus(context, null)) {
            VideoUserRequest videoUserRequest = new VideoUserRequest();
            videoUserRequest.requestVideoAppointment(videoAppointmentBean, appointmentApi);
        }
    }

    public static void goVideoHistoryActivity(Context context) {
        if (powerfulCheckSignStatus(context, VideoHistoryActivity.class.getName())) {
            VideoHistoryActivity.go(context);
        }
    }

    public static void goVideoFavoriteActivity(Context context) {
        if (powerfulCheckSignStatus(context, VideoFavoriteActivity.class.getName())) {
            VideoFavoriteActivity.go(context);
        }
    }

    public static void goVideoCacheActivity(Context context) {
        if (powerfulCheckSignStatus(context, VideoCacheActivity.class.getName())) {
            VideoCacheActivity.go(context);
        }
    }

    public static void postRedPacketInfo(String vno, final IVideoRedPacketApi redPacketApi) {
        VideoUserRequest videoUserRequest = new VideoUserRequest();
        videoUserRequest.postRedPacketInfo(vno, redPacketApi);
    }

    public static void clickRedPacket(Context context, VideoRedPacketBean videoRedPacketBean) {
        if (powerfulCheckSignStatus(context, null)) {
            // Joins the URL registered for the page tag with "?id=" and the red packet id, so a
            // tag URL "<u>" with id 7 gives "<u>?id=7". The config matched for that string is
            // passed to PoplayerActivity as the serializable extra "page.config".
            String pageConfig = PageConfigHelper.getUrlByTag(videoRedPacketBean.getData().getPageTag()) + "?id=" + videoRedPacketBean.getData().getRpId();
            PageConfigBean pageConfigBean = PageConfigHelper.matchPageConfig(pageConfig);
            Intent intent = new Intent(context, PoplayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("page.config", pageConfigBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void share(Activity activity, String shareImageUrl, String shareTitle, String shareDesc, String shareUrl) {

        // Appends the user id as shareId, or leaves it empty when SpUtils.getUid() returns -1. For
        // example, uid 42 gives "...&shareId=42" and -1 gives "...&shareId=". The "&" assumes
        // shareUrl already has a query string.
        shareUrl = shareUrl + "&shareId=" +(SpUtils.getUid()== -1?"":SpUtils.getUid());
        // A null description becomes an empty string. The title is passed as it is, even when
        // null.
        String shareDescription = shareDesc == null ? "" : shareDesc;
        Map<String, String> shareArgs = new HashMap<>();
        // The image URL goes through ImageUtils.formatImageUrl with the "!SQ450" argument before
        // sharing.
        shareArgs.put("shareImageUrl", ImageUtils.formatImageUrl(shareImageUrl, "!SQ450"));
        shareArgs.put("shareUrl", shareUrl);
        shareArgs.put("shareTitle", shareTitle);
        shareArgs.put("shareDesc", shareDescription);

        //使用默认的或者以自己的分享样式的时候：调用下面的分享的方法即可；当要监听分享的时候：加上setWebViewCallbackListener，其他保持不变。
        new ShareHandler(activity).setWebViewCallbackListener(new OnWebViewCallbackListener() {
            @Override
            public void callbackHandler(String jsonCallback) {
                Gson gson = new Gson();
                // The callback JSON is read as an untyped Map. The "result_code" value is compared
                // by calling equals on the enum's code, so a missing code simply fails the match.
                Map handler = gson.fromJson(jsonCallback, Map.class);
                Object result_code = handler.get("result_code");
                if (CommonEnum.ShareResultEnum.result_finish.getCode().equals(result_code)) {//分享成功
                    VideoUserRequest videoUserRequest = new VideoUserRequest();
                    // The share benefit is posted with a null listener, so its outcome is not
                    // reported back.
                    videoUserRequest.postShareBenefit(null);
                }
            }
        }).setShareArgs(shareArgs).share();
    }

    /**
     * Sends a blocking POST and returns true only for HTTP 200. Any other status, or any
     * exception, returns false. Android forbids network calls on the main thread, so callers must
     * run this on a background thread.
     */
    public static boolean isImagesTrue(String posturl) {

        boolean flag = false;
        HttpURLConnection urlcon = null;
        try {
            URL url = new URL(posturl);
            urlcon = (HttpURLConnection) url.openConnection();
            urlcon.setRequestMethod("POST");
            urlcon.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded");
            if (200 == urlcon.getResponseCode()) {
                System.out.println("200" + posturl + ":posted ok!");
                flag = true;
            } else {
                System.out.println((urlcon.getResponseCode() + posturl + ":Bad post..."));
                flag = false;
            }
        } catch (Exception e) {

        } finally {
            if (urlcon != null) {
                urlcon.disconnect();
            }
        }
        return flag;
    }

}
