/*
 * Declares the server endpoints as Retrofit methods, each returning a Call that the caller runs
 * with execute or enqueue. GET endpoints pass their arguments as query parameters in declaration
 * order. JSON POST endpoints take a ready-made RequestBody. The two download methods take a
 * complete URL instead of a path.
 */
package com.fendazo.base.service.retrofit;

import com.fendazo.base.service.retrofit.bean.CallbackBean;
import com.fendazo.base.service.retrofit.bean.ContactsDetailsBean;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsCommentBean;
import com.fendazo.base.service.retrofit.bean.MomentsCoverBean;
import com.fendazo.base.service.retrofit.bean.MomentsDetailsBean;
import com.fendazo.base.service.retrofit.bean.MomentsSendBean;
import com.fendazo.base.util.Constants;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitHttpService {

    /**
     * Paths are resolved against this URL. A path that starts with a slash replaces the URL's own
     * path and keeps only its scheme and host, while a path without one is resolved relative to
     * it.
     */
    String BASE_URL = Constants.API_SERVER_URL;

    //GET
    @GET
    @Streaming
    Call<ResponseBody> downloadBigFile(@Header("RANGE") String start, @Url String downloadUrl);

    @GET
    Call<ResponseBody> downloadFile(@Url String downloadUrl);

    @GET("/moments/pub/views/add.do")
    Call<CallbackBean> getAddViews(
            @Query("pubId") String pubId,
            @Query("sid") String sid);

    @GET("/moments/pub/comment/get.do")
    Call<MomentsCommentBean> getComments(
            @Query("sid") String sid,
            @Query("page") String page,
            @Query("pubId") String pubId);

    @GET("/moments/info/base.do")
    Call<ContactsDetailsBean> getContactsDetails(
            @Query("uid") String id,
            @Query("sid") String sid,
            @Query("type") String type);

    @GET("/moments/cover/get.do")
    Call<MomentsCoverBean> getCover(@Query("uid") String uuid, @Query("sid") String sid);

    @GET("/moments/info/follow/add.do")
    Call<CallbackBean> getDoFollow(
            @Query("uids") String uids,
            @Query("follow") String follow,
            @Query("sid") String sid);

    @GET("/moments/pub/like/add.do")
    Call<CallbackBean> getDoLike(
            @Query("hid") String hid,
            @Query("type") String type,
            @Query("like") String like,
            @Query("sid") String sid);

    @GET("/moments/pub/base/query.do")
    Call<MomentsDetailsBean> getMomentsDetails(
            @Query("pubId") String pubId,
            @Query("sid") String sid);

    /**
     * There is no leading slash, so this path is resolved relative to the base URL's path instead
     * of replacing it.
     */
    @GET("moments/pub/list/follow.do")
    Call<MomentsBean> getMomentsSpaceCall(@Query("page") String page, @Query("uid") String uid, @Query("sid") String sid);

    /**
     * The int uid is written into the query string as its decimal text.
     */
    @GET("/user/notification/repush")
    Call<CallbackBean> notifyPushSign(@Query("sid") String sid, @Query("uid") int uid);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("moments/pub/base/add.do")
    Call<MomentsSendBean> postMomentsContent(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/moments/cover/add.do")
    Call<CallbackBean> postOwnCover(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/moments/pub/comment/add.do")
    Call<CallbackBean> postSendComment(@Body RequestBody requestBody);

    /**
     * A POST with no body; the sid travels in the query string rather than in a form or JSON
     * field.
     */
    @POST("/share/benefit")
    Call<CallbackBean> postShareBenefit(@Query("sid") String sid);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("moments/pub/share/add.do")
    Call<MomentsSendBean> postShareContent(@Body RequestBody requestBody);
}
