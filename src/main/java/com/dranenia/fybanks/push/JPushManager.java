/*
 * Wraps the JPush tag and alias calls so that each request is kept in a SparseArray, keyed by its
 * sequence number, until its result callback arrives. handleAction checks a TagAliasBean, caches
 * it, and chooses the JPushInterface call from the bean's alias flag and action code. The SDK
 * later reports back through onTagOperatorResult, onCheckTagOperatorResult or
 * onAliasOperatorResult, which find the bean again by the same sequence. A success removes the
 * cache entry, and so does a failure; a timeout or server-busy failure also posts the bean to a Handler
 * that resubmits it after 60 seconds under a new sequence, while a successful alias set also
 * notifies the server through a Retrofit call.
 */
package com.dranenia.fybanks.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.fendazo.base.http.HttpClient;
import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.CallbackBean;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 极光推送 简单封装
 */
public class JPushManager {
    private static final String TAG = JPushManager.class.getName();

    private static JPushManager mInstance;
    private Context context;
    /**
     * Pending requests keyed by the sequence handed to the SDK; an entry stays until its callback
     * reports a result, and a retried request is cached again under its new sequence.
     */
    private SparseArray<TagAliasBean> tagAliasActionCache = new SparseArray<>();

    /**
     * Action codes stored in TagAliasBean; ACTION_SET, ACTION_GET and ACTION_DELETE serve alias
     * and tags alike, while the others are accepted only for tags.
     */
    public static final int ACTION_ADD = 1;            //添加tag
    public static final int ACTION_SET = 2;            //替换tag
    public static final int ACTION_DELETE = 3;         //删除指段tag
    public static final int ACTION_CLEAN = 4;          //清空所有tag
    public static final int ACTION_GET = 5;            //查询所有tag
    public static final int ACTION_CHECK = 6;          //检查一个tag
    public static final int DELAY_SEND_ACTION = 1;     //延迟重试的消息类型
    /**
     * Shared across all callers; only the retry handler in this class increments it, while
     * first-time requests pass their own sequence to handleAction.
     */
    public static int sequence = 1;

    private JPushManager() {

    }

    /**
     * Creates the instance on first use, checking again inside the class lock so that two threads
     * racing here still build only one.
     */
    public static JPushManager getInstance() {
        if (mInstance == null) {
            synchronized (JPushManager.class) {
                if (mInstance == null) {
                    mInstance = new JPushManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keeps the application context rather than the caller's, so this long-lived singleton holds
     * no Activity; a null argument keeps the previous value.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public TagAliasBean get(int sequence) {
        return tagAliasActionCache.get(sequence);
    }

    /**
     * Returns the bean cached under sequence, or null if there was none, after dropping the entry.
     */
    public TagAliasBean remove(int sequence) {
        TagAliasBean tagAliasBean = tagAliasActionCache.get(sequence);
        tagAliasActionCache.remove(sequence);
        return tagAliasBean;
    }

    public void put(int sequence, TagAliasBean tagAliasBean) {
        tagAliasActionCache.put(sequence, tagAliasBean);
    }

    /**
     * 执行 tag alias 相关的操作，并按 sequence 缓存操作对象
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // Stores the context first, so the retry handler has one even when the request is rejected
        // just below.
        init(context);
        if (tagAliasBean == null) {
            Logger.e(TAG, "tagAliasBean was null");
            return;
        }
        if (!JPushUtils.isValidTagAndAlias(tagAliasBean)) {
            Logger.e(TAG, "tag or alias was invalid");
            return;
        }

        // Cached before the SDK call so the asynchronous result callback can find the bean by
        // sequence; the unsupported-action returns below leave this entry in place.
        put(sequence, tagAliasBean);

        // Alias requests accept only set, get and delete; for example, a bean with isAliasAction
        // true and ACTION_ADD is logged and returns without calling the SDK.
        if (tagAliasBean.isAliasAction()) {
            switch (tagAliasBean.getAction()) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.getAlias());
                    break;

                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    break;

                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;

                default:
                    Logger.e(TAG, "unsupport alias getAction() type");
                    return;
            }
        } else {
            switch (tagAliasBean.getAction()) {
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, tagAliasBean.getTags());
                    break;

                case ACTION_ADD:
                    JPushInterface.addTags(context, sequence, tagAliasBean.getTags());
                    break;

                case ACTION_DELETE:
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.getTags());
                    break;

                case ACTION_GET:
                    JPushInterface.getAllTags(context, sequence);
                    break;

                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;

                case ACTION_CHECK:
                    // Takes the first element of the tags collection's array form, so when several
                    // tags are given, the one checked depends on the collection's iteration order.
                    String checkTag = (String) tagAliasBean.getTags().toArray()[0]; //一次只能check一个tag
                    JPushInterface.checkTagBindState(context, sequence, checkTag);
                    break;

                default:
                    Logger.e(TAG, "unsupport tag getAction() type");
                    return;
            }
        }
    }

    /**
     * The Handler is bound to the thread that builds the singleton; a DELAY_SEND_ACTION message
     * carries a failed bean to be sent again.
     */
    private Handler delaySendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_SEND_ACTION:
                    if (msg.obj != null && msg.obj instanceof TagAliasBean) {
                        Logger.i(TAG, "on delay time");
                        // Each retry takes the next sequence (for example 1 becomes 2), so the
                        // result of the new attempt is matched under the new key; the earlier
                        // entry was dropped when its failure was reported.
                        sequence++;
                        TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
                        tagAliasActionCache.put(sequence, tagAliasBean);
                        // Uses the context stored by init, because the Message carries none.
                        if (JPushManager.this.context != null) {
                            handleAction(JPushManager.this.context, sequence, tagAliasBean);
                        } else {
                            Logger.e(TAG, "#unexcepted - context was null");
                        }
                    } else {
                        Logger.e(TAG, "#unexcepted - msg obj was incorrect");
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 在有网络的情况下，对超时或者服务器繁忙的情况，延迟 60s 后尝试重试
     *
     * @param errorCode    错误码
     * @param tagAliasBean tag alias 缓存
     * @return 是否已安排重试
     */
    private boolean retryActionIfNeeded(int errorCode, TagAliasBean tagAliasBean) {
        boolean retry = false;

        // Without a network connection nothing is scheduled and false is returned, so the bean
        // is not resent.
        if (!HttpClient.isNetworkAvailable()) {
            Logger.e(TAG, "no network");
            return retry;
        }

        // 返回码为6002,超时,6014,服务器内部错误,可以重试
        boolean needRetry = errorCode == 6002 || errorCode == 6014;

        // Any other code, such as 6018 for too many tags, falls through and returns false.
        if (needRetry) {
            Logger.d(TAG, "need retry");
            if (tagAliasBean != null) {
                Message message = new Message();
                message.what = DELAY_SEND_ACTION;
                message.obj = tagAliasBean;
                // The delay of 1000 * 60 ms is the 60 s named in the tip; each failed attempt
                // schedules one more retry, so a request that keeps timing out is retried every
                // minute while the network is up.
                delaySendHandler.sendMessageDelayed(message, 1000 * 60);
                Logger.i(TAG, getRetryStr(tagAliasBean.isAliasAction(), tagAliasBean.getAction(), errorCode));
                retry = true;
            }

        }

        return retry;
    }

    /**
     * 获取超时重试的错误消息
     *
     * @param isAliasAction isAliasAction
     * @param actionType    actionType
     * @param errorCode     errorCode
     * @return the tips for retry action
     */
    private String getRetryStr(boolean isAliasAction, int actionType, int errorCode) {
        String tip = "Failed to %s %s due to %s. Try again after 60s.";
        // Fills in the action, the target and the cause; for example, alias with ACTION_SET and
        // code 6002 gives "Failed to set alias due to timeout. Try again after 60s.", and any code
        // other than 6002 is reported as server too busy.
        tip = String.format(Locale.ENGLISH, tip, getActionStr(actionType), (isAliasAction ? "alias" : " tags"), (errorCode == 6002 ? "timeout" : "server too busy"));
        return tip;
    }

    /**
     * 解析 actionType 的类型
     *
     * @param actionType int
     * @return String
     */
    private String getActionStr(int actionType) {
        switch (actionType) {
            case ACTION_ADD:
                return "add";
            case ACTION_SET:
                return "set";
            case ACTION_DELETE:
                return "delete";
            case ACTION_GET:
                return "get";
            case ACTION_CHECK:
                return "check";
            case ACTION_CLEAN:
                return "clean";
            default:
                // Unknown codes map to a fallback word instead of failing, so the log lines built
                // from this never break.
                return "unkonw operation";
        }
    }

    /**
     * 针对tag相关操作的返回
     *
     * @param context      context
     * @param jPushMessage JPushMessage
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The SDK returns the sequence that was given to handleAction, which is the only link back
        // to the cached bean.
        int sequence = jPushMessage.getSequence();
        Logger.i(TAG, "getAction() - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
        Logger.i(TAG, "tags size:" + jPushMessage.getTags().size());

        init(context);

        //根据sequence回调之前保存的tag操作缓存对象tagAliasBean
        TagAliasBean tagAliasBean = tagAliasActionCache.get(sequence);
        // A result whose sequence is not cached, such as one already handled, is logged above and
        // otherwise ignored.
        if (null != tagAliasBean) {
            if (jPushMessage.getErrorCode() == 0) {
                Logger.i(TAG, "getAction() - modify tag Success,sequence:" + sequence);
                // A success removes the entry here and a failure removes it below; a retry caches
                // the bean again under a new sequence.
                tagAliasActionCache.remove(sequence);
                String tip = getActionStr(tagAliasBean.getAction()) + " tags success";
                Logger.i(TAG, tip);
            } else {
                String tip = "Failed to " + getActionStr(tagAliasBean.getAction()) + " tags";
                if (jPushMessage.getErrorCode() == 6018) {
                    //tag数量超过限制,需要先清除一部分再添加
                    tip += ", tags is exceed limit need to clean";
                }
                tip += ", errorCode:" + jPushMessage.getErrorCode();
                Logger.e(TAG, tip);
                tagAliasActionCache.remove(sequence);
                // 如果返回码是超时、服务器内部错误则重试
                retryActionIfNeeded(jPushMessage.getErrorCode(), tagAliasBean);
            }
        }
    }


    /**
     * 针对检查tag绑定状态操作的返回
     *
     * @param context      context
     * @param jPushMessage JPushMessage
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Logger.i(TAG, "getAction() - onCheckTagOperatorResult, sequence:" + sequence + ",checktag:" + jPushMessage.getCheckTag());

        init(context);

        //根据sequence回调之前保存的tag操作缓存对象tagAliasBean
        TagAliasBean tagAliasBean = tagAliasActionCache.get(sequence);

        if (null != tagAliasBean) {
            if (jPushMessage.getErrorCode() == 0) {
                Logger.i(TAG, "tagBean:" + tagAliasBean);
                tagAliasActionCache.remove(sequence);
                // getTagCheckStateResult reports whether the checked tag is bound; it is only
                // logged here and not passed on.
                String tip = getActionStr(tagAliasBean.getAction()) + " tag " + jPushMessage.getCheckTag() + " bind state success,state:" + jPushMessage.getTagCheckStateResult();
                Logger.i(TAG, tip);
            } else {
                String tip = "Failed to " + getActionStr(tagAliasBean.getAction()) + " tags, errorCode:" + jPushMessage.getErrorCode();
                Logger.e(TAG, tip);
                tagAliasActionCache.remove(sequence);
                // 如果返回码是超时、服务器内部错误则重试
                retryActionIfNeeded(jPushMessage.getErrorCode(), tagAliasBean);
            }
        }
    }

    /**
     * 针对alias相关操作的返回
     *
     * @param context      context
     * @param jPushMessage JPushMessage
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Logger.i(TAG, "getAction() - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());

        init(context);

        //根据sequence回调之前保存的alias操作缓存对象tagAliasBean
        TagAliasBean tagAliasBean = tagAliasActionCache.get(sequence);
        if (null != tagAliasBean) {
            if (jPushMessage.getErrorCode() == 0) {
                Logger.i(TAG, "getAction() - modify alias Success,sequence:" + sequence);
                tagAliasActionCache.remove(sequence);
                String tip = getActionStr(tagAliasBean.getAction()) + " alias success";
                Logger.i(TAG, tip);

                // 设置 alias 时，通知 服务器 落签
                if (tagAliasBean.getAction() == ACTION_SET) {
                    // Only a successful alias set triggers the server notification; get and delete
                    // results do not.
                    notifyPushSign();
                }
            } else {
                String tip = "Failed to " + getActionStr(tagAliasBean.getAction()) + " alias, errorCode:" + jPushMessage.getErrorCode();
                Logger.e(TAG, tip);
                tagAliasActionCache.remove(sequence);
                // 如果返回码是超时、服务器内部错误则重试
                retryActionIfNeeded(jPushMessage.getErrorCode(), tagAliasBean);
            }
        }
    }

    /**
     * 通知 服务器 落签
     */
    private void notifyPushSign() {
        // Sends the session and user ids from SpUtils; enqueue runs the call asynchronously and
        // reports through the callback below, so this method returns at once.
        Call<CallbackBean> notifyPushSign = RetrofitHelper.getInstance().notifyPushSign(SpUtils.getSid(), SpUtils.getUid());
        notifyPushSign.enqueue(new Callback<CallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                // The reply counts as success only when a body is present and its state is 1;
                // anything else is logged and not retried.
                CallbackBean body = response.body();
                // 推送身份关系绑定消息响应
                if (body == null || 1 != body.getState()) {
                    Logger.e(TAG, "通知服务器极光推送失败 。" + (body == null ? "body = null" : body.getMsg()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                // Network or conversion failures are only logged, and the alias result has already
                // been handled, so nothing resends this notification.
                Logger.e(TAG, "通知服务器极光推送失败 。" + t.getMessage());
            }
        });
    }
}
