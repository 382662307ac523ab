/*
 * Stand-in for the JPush client SDK's JPushInterface (no push server here). init does nothing. The
 * tag/alias calls keep the alias and tags in local preferences and, like the real push service,
 * answer each operation asynchronously with a broadcast to the app's result receiver (a
 * cn.jpush.android.service.JPushMessageReceiver registered for ACTION_RECEIVE_MESSAGE), carrying
 * the sequence, the alias or tags and error code 0.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_CHECK_TAG = "cn.jpush.android.CHECK_TAG";
    public static final String EXTRA_CHECK_STATE = "cn.jpush.android.CHECK_STATE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_TAG = "tag";
    public static final String OPERATION_CHECK_TAG = "check_tag";
    public static final String OPERATION_ALIAS = "alias";

    private static final String PREFS = "jpush.standin";

    /**
     * Does nothing here, whereas the real SDK's init starts the push service and registers the
     * device; the tag and alias calls in this stub work without it.
     */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void getAlias(Context context, int sequence) {
        sendAliasResult(context, sequence, prefs(context).getString("alias", null));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        sendAliasResult(context, sequence, null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, tags == null ? new HashSet<String>() : tags);
        sendTagResult(context, sequence, tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = loadTags(context);
        if (tags != null) {
            all.addAll(tags);
        }
        saveTags(context, all);
        sendTagResult(context, sequence, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = loadTags(context);
        if (tags != null) {
            all.removeAll(tags);
        }
        saveTags(context, all);
        sendTagResult(context, sequence, tags);
    }

    public static void getAllTags(Context context, int sequence) {
        sendTagResult(context, sequence, loadTags(context));
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, new HashSet<String>());
        sendTagResult(context, sequence, new HashSet<String>());
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Intent intent = result(context, OPERATION_CHECK_TAG, sequence);
        intent.putExtra(EXTRA_CHECK_TAG, tag);
        intent.putExtra(EXTRA_CHECK_STATE, loadTags(context).contains(tag));
        context.sendBroadcast(intent);
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        Intent intent = result(context, OPERATION_ALIAS, sequence);
        intent.putExtra(EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    private static void sendTagResult(Context context, int sequence, Set<String> tags) {
        Intent intent = result(context, OPERATION_TAG, sequence);
        intent.putStringArrayListExtra(EXTRA_TAGS,
                new ArrayList<>(tags == null ? new HashSet<String>() : tags));
        context.sendBroadcast(intent);
    }

    private static Intent result(Context context, String operation, int sequence) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        // The error code is always 0 here, while the real push service reports a failed operation,
        // for example one made without network, with a non-zero code.
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static Set<String> loadTags(Context context) {
        return new LinkedHashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
