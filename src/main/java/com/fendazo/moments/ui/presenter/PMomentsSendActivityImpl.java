/*
 * Publishes a moment for the send screen: sendMoments maps the screen's content type to a server
 * pub type, uploads any images or video to Upyun, and posts the final JSON through a fresh
 * Retrofit client. Media uploads run concurrently, and each success appends its URL to one shared
 * PostMomentsSendBean under a class lock. The post goes out once the number of collected URLs
 * equals the number of files. Every outcome of a send that was not cancelled ends in onSendFinish,
 * which reports success or failure to the view only while it is still attached.
 */
package com.fendazo.moments.ui.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fendazo.base.service.retrofit.RetrofitHttpService;
import com.fendazo.base.service.retrofit.bean.MomentsSendBean;
import com.fendazo.base.service.retrofit.bean.PostMomentsSendBean;
import com.fendazo.base.ui.BasePresenter;
import com.fendazo.base.upyun.UpyunConfig;
import com.fendazo.base.upyun.UpyunHelper;
import com.fendazo.base.upyun.UpyunResultBean;
import com.fendazo.base.util.DeviceInformationJsonUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.moments.ui.IMomentsSendActivity;
import com.fendazo.moments.ui.MomentsSendActivity;
import com.fendazo.moments.ui.presenter.modul.SendPresenterBean;
import com.google.gson.Gson;
import com.upyun.library.listener.UpCompleteListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PMomentsSendActivityImpl extends BasePresenter<IMomentsSendActivity> implements PMomentsSendActivity {

    private static final String TAG = PMomentsSendActivityImpl.class.getName();
    /**
     * The send under way and its request; cancelSend clears the one and cancels the other, so a
     * cancelled send's uploads post nothing and its outcome is not reported.
     */
    private PostMomentsSendBean mSending;
    private Call<MomentsSendBean> mCall;

    public PMomentsSendActivityImpl(IMomentsSendActivity view) {
        super(view);
    }

    /**
     * Text and image posts share pub type 1 and differ only in pubMedia; video is 2, and a share
     * is 3 with the parent id. Any other screen type fails at once without a request.
     */
    @Override
    public void sendMoments(SendPresenterBean bean) {
        PostMomentsSendBean postMomentsSendBean = new PostMomentsSendBean();
        mSending = postMomentsSendBean;
        postMomentsSendBean.setPubContent(bean.getContent());
        List<String> mediaPath;
        switch (bean.getType()) {
            case 0://纯文本
                postMomentsSendBean.setPubType(1);
                // Text has no media, so the JSON is built and posted straight away.
                String send = getSendContentJson(postMomentsSendBean);
                postContent(send);
                break;
            case 1://图片
                postMomentsSendBean.setPubType(1);
                mediaPath = bean.getMediaPath();
                postPicture(mediaPath, postMomentsSendBean);
                break;
            case 2://视频
                postMomentsSendBean.setPubType(2);
                mediaPath = bean.getMediaPath();
                postVideo(mediaPath, postMomentsSendBean);
                break;
            case 10://分享
                postMomentsSendBean.setPubType(3);
                postMomentsSendBean.setPubId(bean.getParentId());
                String json = getSendContentJson(postMomentsSendBean);
                postShare(json);
                break;
            default:
                onSendFinish(null, false);
                break;
        }

    }

    /**
     * Starts one upload per path without waiting for the others, so callbacks can arrive in any
     * order and the media list follows completion order, not selection order.
     */
    private void postPicture(final List<String> mediaPath, final PostMomentsSendBean bean) {
        for (final String path : mediaPath) {
            //异步上传
            UpyunHelper.postImage(path, new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    Logger.d(TAG, result);
                    if (isSuccess) {
                        // 上传普通文件成功后
                        synchronized (PMomentsSendActivityImpl.class) {
                            urlSplice(path, bean, result, mediaPath.size());
                        }
                    } else if (bean == mSending) {
                        onSendFinish(null, false);
                    }
                }
            });

        }

    }

    private void postVideo(final List<String> mediaPath, final PostMomentsSendBean bean) {
        for (final String path : mediaPath) {
            // Each video upload is started from a background thread; as with images, a failed video
            // upload reports failure to the view.
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    UpyunHelper.postVideo(path, new UpCompleteListener() {
                        @Override
                        public void onComplete(boolean isSuccess, String result) {
                            Logger.d(TAG, "onComplete: " + result);
                            if (isSuccess) {
                                // 上传普通文件成功后
                                synchronized (PMomentsSendActivityImpl.class) {
                                    urlSplice(path, bean, result, mediaPath.size());
                                }
                            } else if (bean == mSending) {
                                onSendFinish(null, false);
                            }
                        }
                    });
                }
            });
        }


    }


    /**
     * Appends one uploaded file's URL to the bean and posts once all are in, counting by splitting
     * pubMedia on commas. With size 3, the first two calls only append, and the third finds three
     * entries and posts. Does nothing once the view has detached or the send was cancelled.
     */
    private void urlSplice(final String path, final PostMomentsSendBean bean, String result, int size) {
        if (!isDetach() && bean == mSending) {
            try {
                UpyunResultBean resultBean = new Gson().fromJson(result, UpyunResultBean.class);
                String imageWidth = resultBean.getImagewidth();
                String imageHeight = resultBean.getImageheight();
                String resultUrl = resultBean.getUrl();
                String baseUrl = "";
                switch (bean.getPubType()) {
                    case 1:
                        baseUrl = UpyunConfig.IMAGE_BASE_URL;
                        // Image URLs carry their size after a question mark; width 640 and height
                        // 480 give "path?640*480".
                        resultUrl = resultUrl + "?" + imageWidth + "*" + imageHeight;
                        break;
                    case 2:
                        baseUrl = UpyunConfig.VIDEO_BASE_URL;
                        break;
                    // For any other pub type, the relative URL is stored with an empty base.
                    default:
                        break;
                }
                if (TextUtils.isEmpty(bean.getPubMedia())) {
                    bean.setPubMedia(baseUrl + resultUrl);
                } else {
                    bean.setPubMedia(bean.getPubMedia() + "," + baseUrl + resultUrl);
                }
                String[] split = bean.getPubMedia().split(",");
                if (split.length == size) {
                    String send = getSendContentJson(bean);
                    postContent(send);
                }
            } catch (Exception e) {
                onSendFinish(null, false);
            }

        }
    }

    @Override
    public void onSendFinish(MomentsSendBean body, boolean res) {
        // Only the success flag reaches the view; the body is not passed on.
        if (!isDetach())
            getView().onSendFinish(res);
    }

    private void postContent(String content) {
        // A null content means getSendContentJson found the view detached, so nothing is sent.
        if (isDetach() || content == null) return;
        // Builds a new Retrofit client against RetrofitHttpService.BASE_URL for every post rather
        // than going through RetrofitHelper.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitHttpService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                content);
        Call<MomentsSendBean> call = mCall = retrofit.create(RetrofitHttpService.class).postMomentsContent(requestBody);
        call.enqueue(new Callback<MomentsSendBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsSendBean> call, @NonNull Response<MomentsSendBean> response) {
                MomentsSendBean body = response.body();
                // State 1 is the only success; the body goes to onSendFinish in both branches, and
                // it is null on a network failure.
                if (body != null && body.getState() == 1) {
                    onSendFinish(body, true);
                    Logger.d(TAG, response.toString());
                } else {
                    onSendFinish(body, false);
                    Logger.e(TAG, response.toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MomentsSendBean> call, @NonNull Throwable t) {
                Logger.e(TAG, t.getMessage());
                if (!call.isCanceled()) onSendFinish(null, false);
            }
        });
    }

    private void postShare(String json) {
        // Share posts have no upload step; the JSON comes straight from sendMoments.
        if (isDetach()) return;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitHttpService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
        // Same flow as postContent, but sent to the share endpoint.
        Call<MomentsSendBean> call = mCall = retrofit.create(RetrofitHttpService.class).postShareContent(requestBody);
        call.enqueue(new Callback<MomentsSendBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsSendBean> call, @NonNull Response<MomentsSendBean> response) {
                MomentsSendBean body = response.body();
                if (body != null && body.getState() == 1) {
                    onSendFinish(body, true);
                    Logger.d(TAG, response.toString());
                } else {
                    onSendFinish(body, false);
                    Logger.e(TAG, response.toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MomentsSendBean> call, @NonNull Throwable t) {
                Logger.e(TAG, t.getMessage());
                if (!call.isCanceled()) onSendFinish(null, false);
            }
        });
    }

    @Override
    public void cancelSend() {
        mSending = null;
        if (mCall != null) mCall.cancel();
    }

    /**
     * 设置发送体中信息,生成json字串
     */
    private String getSendContentJson(PostMomentsSendBean bean) {
        // Returns null once the view is detached, which the post methods treat as nothing to send.
        if (isDetach()) return null;
        bean.setSid(SpUtils.getSid());
        // Adds the session id and serialises through DeviceInformationJsonUtils, which takes the
        // view as a MomentsSendActivity, so the view must be that activity.
        return DeviceInformationJsonUtils.toJsonStringPic((MomentsSendActivity) getView(), bean);
    }
}
