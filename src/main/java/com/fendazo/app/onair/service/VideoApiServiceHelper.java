/*
 * Static gateway to the video API. A static initializer builds one OkHttp client with 60-second
 * connect, read and write timeouts, and one Retrofit instance on Constants.API_SERVER_URL with the
 * RxJava2 call adapter and a Gson converter from GsonUtils. It then creates the shared
 * VideoApiService proxy. Each public method forwards to that proxy, adding the stored session id
 * from SpUtils.getSid() where the endpoint takes one. Request beans and maps are first turned into
 * a UTF-8 JSON RequestBody with a new Gson instance. Retrofit's Observables are cold, so nothing
 * is sent until a caller subscribes and picks the schedulers.
 */
package com.fendazo.app.onair.service;

import com.fendazo.app.onair.bean.VideoAppointmentBean;
import com.fendazo.app.onair.bean.VideoCallbackBean;
import com.fendazo.app.onair.bean.VideoCategoryBean;
import com.fendazo.app.onair.bean.VideoCommentLikePostBean;
import com.fendazo.app.onair.bean.VideoCommentPostBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoRedPacketBean;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;
import com.fendazo.app.onair.bean.VideoWatchHistoryPostBean;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.GsonUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoApiServiceHelper {
    /**
     * Created once in the static block below and shared by every method. It is never null after
     * class initialization.
     */
    private static VideoApiService videoApiService;

    // Tracks URLs with a request in flight so repeated requests can be skipped.
    private static class ServiceLockHelp {
        private static final String LOG_TAG = "ServiceLockHelp";
        private static List<String> urlLocks = new ArrayList<>();

        private static boolean isLock(String url) {
            boolean isLock = urlLocks.contains(url);
            if (isLock) {
                Logger.i(LOG_TAG, "服务器接口："+url+"正在访问，此次请求被忽略");
            } else {
                urlLocks.add(url);
            }
            return isLock;
        }

        private static void unLock(String url) {
            if (urlLocks.contains(url)) {
                urlLocks.remove(url);
            }
        }
    }

    static {
        // Each limit applies on its own. A stalled connect, read or write fails after 60 seconds,
        // and the failure reaches the subscriber's onError.
        OkHttpClient builder = new OkHttpClient.Builder().
                connectTimeout(60, TimeUnit.SECONDS).
                readTimeout(60, TimeUnit.SECONDS).
                writeTimeout(60, TimeUnit.SECONDS).build();
        // Responses are parsed with the Gson from GsonUtils.createGson(), while the request bodies
        // below are written with a plain new Gson().
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.API_SERVER_URL)
                .client(builder)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.createGson()))
                .build();

        videoApiService = retrofit.create(VideoApiService.class);
    }

    public static Observable<Map> queryVideoIndex() {
        return videoApiService.queryVideoIndex();
    }
    public static Observable<VideoListBean> queryVideoList(String searchType,
                                                    String searchValue,
                                                    int pageNo) {
        return videoApiService.queryVideoList(searchType, searchValue, pageNo);
    }
    /**
     * SpUtils.getSid() is read when this method is called, not on subscription. An Observable
     * subscribed later still sends the sid that was current when it was created.
     */
    public static Observable<VideoInfoBean> queryVideoInfo(String vno) {
        return videoApiService.queryVideoInfo(vno, SpUtils.getSid());
    }
    public static Observable<VideoCommentsListBean> queryVideoComments(String vno,
                                                                       int pageNo) {
        return videoApiService.queryVideoComments(vno, pageNo, SpUtils.getSid());
    }
    public static Observable<VideoCallbackBean> putVideoAppointment(
            VideoAppointmentBean appointmentBean) {
        // The content type is fixed to JSON in UTF-8, and the bean's fields are written by default
        // Gson rules. The comment, like, watch-history and favorite methods below build their
        // bodies the same way.
        RequestBody appointmentData = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(appointmentBean));
        return videoApiService.putVideoAppointment(SpUtils.getSid(), appointmentData);
    }

    public static Observable<VideoListBean> queryVideoHistoryList(int pageNo) {
        return videoApiService.queryVideoHistoryList(pageNo, SpUtils.getSid());
    }

    public static Observable<VideoListBean> queryVideoFavoriteList(int pageNo) {
        return videoApiService.queryVideoFavoriteList(pageNo, SpUtils.getSid());
    }

    /**
     * params becomes a flat JSON object. For example, a map holding k=v is sent as {"k":"v"}, and
     * an empty map is sent as {}.
     */
    public static Observable<VideoCallbackBean> putVideoFavorite(Map<String, String> params) {
        RequestBody favoriteMapData = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(params));
        return videoApiService.putVideoFavorite(SpUtils.getSid(), favoriteMapData);
    }

    public static Observable<VideoCallbackBean> postVideoFavoriteDelete(String vno) {
        return videoApiService.postVideoFavoriteDelete(vno, SpUtils.getSid());
    }

    public static Observable<VideoSearchHotSearchBean> queryVideoHotSearch() {
        return videoApiService.queryVideoHotSearch();
    }

    public static Observable<VideoSearchHotTagBean> queryVideoHotTags() {
        return videoApiService.queryVideoHotTags();
    }

    public static Observable<VideoCategoryBean> queryVideoCategoryAll() {
        return videoApiService.queryVideoCategoryAll();
    }

    /**
     * Bean to JSON body, with the sid as a query parameter.
     */
    public static Observable<VideoCallbackBean> putVideoComment(VideoCommentPostBean commentPostBean) {
        RequestBody commentPostData = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(commentPostBean));
        return videoApiService.putVideoComment(SpUtils.getSid(), commentPostData);
    }

    public static Observable<VideoCallbackBean> postVideoCommentLikes(
            VideoCommentLikePostBean commentLikePostBean) {
        RequestBody commentLikeMapData = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(commentLikePostBean));
        return videoApiService.postVideoCommentLikes(SpUtils.getSid(), commentLikeMapData);
    }

    /**
     * The watch-history bean is serialised whole, so every field Gson writes reaches the server.
     */
    public static Observable<VideoCallbackBean> putVideoUserHistory(VideoWatchHistoryPostBean watchHistoryPostBean) {
        RequestBody watchHistoryMapData = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(watchHistoryPostBean));
        return videoApiService.putVideoUserHistory(SpUtils.getSid(), watchHistoryMapData);
    }

    public static Observable<VideoCallbackBean> postVideoHistoryDelete(String vno) {
        return videoApiService.postVideoHistoryDelete(vno, SpUtils.getSid());
    }

    /**
     * Forwards without a sid, matching the interface declaration for hits.
     */
    public static Observable<VideoCallbackBean> postVideoHits(String vno) {
        return videoApiService.postVideoHits(vno);
    }

    /**
     * vno and sid are both sent as query parameters; this POST has no request body.
     */
    public static Observable<VideoRedPacketBean> postRedPacketInfo(String vno) {
        return videoApiService.postRedPacketInfo(vno, SpUtils.getSid());
    }
}
