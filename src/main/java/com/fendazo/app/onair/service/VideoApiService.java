/*
 * Retrofit declaration of the video backend's HTTP endpoints, each returning an RxJava Observable
 * of a bean mapped by Gson. Path parameters build the URL, user-specific calls carry the session
 * id as an sid query parameter, and write calls take a prebuilt RequestBody holding JSON.
 * VideoApiServiceHelper turns the interface into a client and supplies the base URL, the timeouts
 * and the sid.
 */
package com.fendazo.app.onair.service;

import com.fendazo.app.onair.bean.VideoCallbackBean;
import com.fendazo.app.onair.bean.VideoCategoryBean;
import com.fendazo.app.onair.bean.VideoCommentsListBean;
import com.fendazo.app.onair.bean.VideoInfoBean;
import com.fendazo.app.onair.bean.VideoListBean;
import com.fendazo.app.onair.bean.VideoRedPacketBean;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;
import com.fendazo.app.onair.bean.VideoSearchHotTagBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoApiService {
    /**
     * Allowed values for the first path segment of queryVideoList. The presenter also passes the
     * literal "similar", which is not among these constants.
     */
    String SEARCH_TYPE_KEYWORD = "keyword";
    String SEARCH_TYPE_CATEGORY = "category";
    String SEARCH_TYPE_MODULE = "module";
    String SEARCH_TYPE_TAG = "tag";
    String SEARCH_TYPE_SCENE = "scene";

    /**
     * Declared with a raw Map, so the index JSON comes back as Gson's generic map structure rather
     * than as a typed bean.
     */
    @GET("/video/index")
    Observable<Map> queryVideoIndex();

    /**
     * All three path parts are required and filled in order. For example, ("tag", "news", 3)
     * becomes /video/search/tag/news/3.
     */
    @GET("/video/search/{searchType}/{searchValue}/{pageNo}")
    Observable<VideoListBean> queryVideoList(@Path("searchType") String searchType,
                                             @Path("searchValue") String searchValue,
                                             @Path("pageNo") int pageNo);

    @GET("/video/info/{vno}")
    Observable<VideoInfoBean> queryVideoInfo(@Path("vno") String vno,
                                             @Query("sid") String sid);

    @GET("/video/comments/{vno}/{pageNo}")
    Observable<VideoCommentsListBean> queryVideoComments(@Path("vno") String vno,
                                                         @Path("pageNo") int pageNo,
                                                         @Query("sid") String sid);

    /**
     * Only this call declares JSON Content-Type and Accept headers explicitly. The other
     * body-carrying calls rely on the media type set on the RequestBody.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/user/video/appointment")
    Observable<VideoCallbackBean> putVideoAppointment(@Query("sid") String sid,
                                                      @Body RequestBody appointmentBean);

    @GET("/user/video/watch/history/{pageNo}")
    Observable<VideoListBean> queryVideoHistoryList(@Path("pageNo") int pageNo,
                                                    @Query("sid") String sid);

    @GET("/user/video/favorite/{pageNo}")
    Observable<VideoListBean> queryVideoFavoriteList(@Path("pageNo") int pageNo,
                                                     @Query("sid") String sid);
    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @PUT("/user/video/favorite/")
    Observable<VideoCallbackBean> putVideoFavorite(@Query("sid") String sid,
                                                   @Body RequestBody favoriteMapData);
    /**
     * Removal is sent as a POST to the item's path, not as an HTTP DELETE; the watch-history
     * delete below works the same way.
     */
    @POST("/user/video/favorite/{vno}")
    Observable<VideoCallbackBean> postVideoFavoriteDelete(@Path("vno") String vno,
                                                          @Query("sid") String sid);

    @GET("/video/top/search/word/")
    Observable<VideoSearchHotSearchBean> queryVideoHotSearch();

    @GET("/video/tag/hot")
    Observable<VideoSearchHotTagBean> queryVideoHotTags();

    @GET("/video/category/all")
    Observable<VideoCategoryBean> queryVideoCategoryAll();

    @PUT("/user/video/comment")
    Observable<VideoCallbackBean> putVideoComment(@Query("sid") String sid,
                                                   @Body RequestBody commentPostData);

    @POST("/user/video/comment/like")
    Observable<VideoCallbackBean> postVideoCommentLikes(@Query("sid") String sid,
                                                        @Body RequestBody commentLikeMapData);

    @PUT("/user/video/watch/history")
    Observable<VideoCallbackBean> putVideoUserHistory(@Query("sid") String sid,
                                                      @Body RequestBody watchHistoryPostData);

    @POST("/user/video/watch/history/{vno}")
    Observable<VideoCallbackBean> postVideoHistoryDelete(@Path("vno") String vno,
                                                         @Query("sid") String sid);


    /**
     * Takes no sid, so the hit is recorded without any session attached.
     */
    @POST("/video/hits/{vno}")
    Observable<VideoCallbackBean> postVideoHits(@Path("vno") String vno);

    /**
     * Here vno travels as a query parameter, unlike the path parameter used by the other per-video
     * calls.
     */
    @POST("/video/redpacket/show")
    Observable<VideoRedPacketBean> postRedPacketInfo(@Query("vno") String vno,
                                                     @Query("sid") String sid);
}
