/*
 * Sends user actions to the server: view counts, follows, comments, likes and invite message
 * lookups. Retrofit requests are queued asynchronously and, except for the comment post, carry the
 * session id from SpUtils; a state of 1 in the returned CallbackBean means success. Views, follows
 * and likes only log failures, while postComment and getInviteMemberMsg report back through
 * UserCallback. Likes are not sent one by one: MomentLikeManager gathers them and executeLikeTask
 * flushes the whole batch through doLike.
 */
package com.fendazo.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fendazo.base.http.HttpCallback;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.CallbackBean;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.contacts.bean.ContactsMsgBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户事件管理类
 * 评论、点赞、关注、邀请
 */
public class UserAction {

    private final static String TAG = UserAction.class.getName();

    /**
     * String codes for the like flag and for the kind of item liked; TYPE_MOMENTS is the type
     * MomentLikeManager.updateLike uses when none is given.
     */
    public final static String LIKE_OK = "1";   // 点赞
    public final static String LIKE_CANCEL = "0"; //取消点赞
    public final static String TYPE_MOMENTS = "1";  // 好友圈
    public final static String TYPE_COMMENT = "2";  // 评论
    public final static String TYPE_COVER = "3";  // 封面

    /**
     * 添加浏览数
     */
    public static void addViews(String pubId) {

        // An empty id returns before any request is built, so nothing is sent.
        if (TextUtils.isEmpty(pubId)) {
            Logger.e(TAG, "添加浏览数失败 。pubId == null");
            return;
        }

        Call<CallbackBean> call = RetrofitHelper.getInstance().getAddViews(pubId, SpUtils.getSid());
        call.enqueue(new Callback<CallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                CallbackBean body = response.body();

                // A missing body and a state other than 1 are both treated as failure; the log
                // then carries the server message when there is one.
                if (body == null || 1 != body.getState()) {
                    Logger.e(TAG, "添加浏览数失败 。" + (body == null ? "body = null" : body.getMsg()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                Logger.e(TAG, "添加浏览数失败 。" + t.getMessage());
            }
        });
    }

    public static void executeLikeTask() {
        // Runs off the main thread; the class lock keeps two flushes from reading and clearing the
        // map at the same time.
        ThreadUtils.runOnSubThread(() -> {
            synchronized (UserAction.class) {
                Map<String, MomentLikeManager.LikeEntity> task = MomentLikeManager.getTask();

                StringBuilder hid = new StringBuilder();
                StringBuilder type = new StringBuilder();
                StringBuilder newLike = new StringBuilder();
                // Builds three parallel comma-joined lists in the map's iteration order, each
                // ending with a comma, e.g. two entries give "a,b,", "1,1," and "1,0,".
                for (MomentLikeManager.LikeEntity entity : task.values()) {
                    hid.append(entity.getHid()).append(",");
                    type.append(entity.getType()).append(",");
                    newLike.append(entity.getNewLike()).append(",");
                }
                doLike(hid.toString(), type.toString(), newLike.toString());
                // The map is cleared once the request is queued, before its response arrives, so a
                // later flush does not send the same entries again.
                MomentLikeManager.clear();
            }
        });
    }

    /**
     * 关注
     */
    public static void doFollow(String uids, boolean follow) {
        if (TextUtils.isEmpty(uids)) {
            Logger.e(TAG, "添加关注状态失败 。uids == null");
            return;
        }

        // The follow state goes to the server as "1" for follow and "0" for unfollow.
        String isLike = follow ? "1" : "0";
        Call<CallbackBean> call = RetrofitHelper.getInstance().getDoFollow(uids, isLike, SpUtils.getSid());
        call.enqueue(new Callback<CallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                CallbackBean body = response.body();

                if (body == null || 1 != body.getState()) {
                    Logger.e(TAG, "添加关注状态失败 。" + (body == null ? "body = null" : body.getMsg()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                Logger.e(TAG, "添加关注状态失败 。" + t.getMessage());
            }
        });
    }

    public static void postComment(String postJson, @Nullable UserCallback callback) {
        // A null callback is replaced by an empty one, so the response handlers can call onFinish
        // without null checks.
        final UserCallback finalCallback = callback == null ? new UserCallback() {
            @Override
            public void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
            }
        } : callback;

        // postJson is sent unchanged as the JSON request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
        Call<CallbackBean> call = RetrofitHelper.getInstance().postSendComment(requestBody);

        call.enqueue(new Callback<CallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                CallbackBean body = response.body();
                // Exactly one onFinish call is made per request, true only for a body with state
                // 1.
                if (body == null || body.getState() != 1) {
                    finalCallback.onFinish(false);
                    Logger.e(TAG, "评论失败。" + (body == null ? "body = null" : body.getMsg()));
                } else {
                    finalCallback.onFinish(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                Logger.e(TAG, t.getMessage());
                finalCallback.onFinish(false);
            }
        });
    }

    private static void doLike(String hid, String type, String like) {

        // Only null is rejected here; executeLikeTask always passes a built string.
        if (hid == null) {
            Logger.e(TAG, "点赞失败 。mid == null");
            return;
        }

        Call<CallbackBean> call = RetrofitHelper.getInstance().getDoLike(hid, type, like, SpUtils.getSid());
        call.enqueue(new Callback<CallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                CallbackBean body = response.body();

                if (body == null || (1 != body.getState())) {
                    Logger.e(TAG, "点赞失败 。" + getErrorMsg(body));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                Logger.e(TAG, "点赞失败 。" + t.getMessage());
            }
        });
    }

    /**
     * 获取邀请会员话术
     */
    public static void getInviteMemberMsg(String mobilePhone, String uid, @NonNull UserCallback callback) {

        String msgUrl = Constants.UrlConstants.CONTACTS_SENDINVITEMEMBERMSG_POST;

        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("uid", uid);

        // Posts the phone number and uid as a parameter map through HttpClient rather than
        // Retrofit.
        HttpClient.asyncPost(msgUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                // Any parse problem, including missing data in the response, ends in
                // onGetResult(null), so the callback always gets exactly one result: the SMS text
                // or null.
                try {
                    Gson gson = new Gson();
                    ContactsMsgBean contactsMsgBean = gson.fromJson(content, ContactsMsgBean.class);
                    String smsMsg = contactsMsgBean.getData().getSmsMsg();
                    callback.onGetResult(smsMsg);
                } catch (Exception e) {
                    Logger.e(TAG, "获取邀请会员话术失败。" + e.getMessage());
                    callback.onGetResult(null);
                }
            }

            @Override
            public void onFailure(String content, Exception error) {
                Logger.e(TAG, "获取邀请会员话术失败。" + error.getMessage());
                callback.onGetResult(null);
            }
        });
    }

    /**
     * Gives the failure text for the log, with a fixed note when the body is missing.
     */
    private static String getErrorMsg(CallbackBean body) {
        return body == null ? "body = null" : body.getMsg();
    }
}
